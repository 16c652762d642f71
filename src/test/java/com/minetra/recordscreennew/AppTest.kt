package com.minetra.recordscreennew

import android.Manifest
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.minetra.recordscreennew.service.RecordService
import com.minetra.recordscreennew.ui.activity.MainSMActivity
import com.minetra.recordscreennew.utils.SPUtils
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.util.ReflectionHelpers
import stubs.device.MediaStoreProvider

/** Boots the app as the device would, with the stand-ins of stubs/device in place. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val app: Application get() = RuntimeEnvironment.getApplication()
    lateinit var mediaStore: MediaStoreProvider
    lateinit var recordService: RecordService

    @Before
    fun resetDevice() {
        // EventBus and SPUtils outlive a test; the device's storage and media database do not.
        ReflectionHelpers.setStaticField(EventBus::class.java, "defaultInstance", null)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        mediaStore = MediaStoreProvider.register()
        SPUtils.putString("SP_CONFIG_BASE_URL", "http://127.0.0.1:9/")
        for (key in listOf("SP_IS_OPEN_FLOAT", "SP_IS_OPEN_SCAN", "SP_IS_OPEN_AUDIO", "is_open_ad")) SPUtils.putBoolean(key, false)
        SPUtils.putBoolean("SP_PRIVACY_SHOWN", true)
        SPUtils.putString("SCREEN_MODE", "")
        SPUtils.putString("SP_QUALITY", "")
    }

    /** Starts MainSMActivity as the system does: RecordService bindable, permissions answered. */
    fun bootMain(intent: Intent? = null, grant: Boolean = true): MainSMActivity {
        recordService = Robolectric.buildService(RecordService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, RecordService::class.java), recordService.onBind(Intent()))
        if (grant) shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)
        val activity = Robolectric.buildActivity(MainSMActivity::class.java, intent).setup().get()
        idle()
        return activity
    }

    /** Runs the main looper until done() holds, letting background work finish meanwhile. */
    fun idle(done: () -> Boolean = { true }) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        fail("timed out")
    }

    /** The texts a person sees under view. */
    fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
