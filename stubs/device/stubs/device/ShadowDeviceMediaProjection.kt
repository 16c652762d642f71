// Stand-in for the device's screen capture (MediaProjection), which Robolectric has no shadow for:
// it is built from the consent result without a system service, remembers the virtual display it
// was asked for (this device has no display to mirror, so none is returned) and whether it stopped.
package stubs.device

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.projection.IMediaProjection
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Binder
import android.os.Bundle
import android.os.Handler
import android.view.Surface
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(MediaProjection::class)
class ShadowDeviceMediaProjection {
    /** Width, height and dpi of the virtual display asked for, and whether it got a surface. */
    var display: List<Any>? = null
        private set
    var stopped = false
        private set

    @Implementation
    fun __constructor__(context: Context, impl: IMediaProjection) {
    }

    @Implementation
    fun __constructor__(context: Context, impl: IMediaProjection, displayManager: DisplayManager?) {
    }

    @Implementation
    fun createVirtualDisplay(
        name: String, width: Int, height: Int, dpi: Int, flags: Int, surface: Surface?,
        callback: VirtualDisplay.Callback?, handler: Handler?
    ): VirtualDisplay? {
        display = listOf(width, height, dpi, surface != null)
        return null
    }

    @Implementation
    fun stop() {
        stopped = true
    }

    companion object {
        /**
         * The user's answer in the system's screen-capture consent dialog: the activity that asked
         * gets RESULT_OK with a projection token. Returns the intent it had started.
         */
        fun grant(activity: Activity): Intent {
            val request = shadowOf(activity).nextStartedActivityForResult
            val token = Bundle()
            token.putBinder(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, Binder())
            shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().putExtras(token))
            return request.intent
        }
    }
}
