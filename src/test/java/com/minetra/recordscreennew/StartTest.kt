/*
 * Covers start-up: SplashActivity hands over to MainSMActivity, the privacy dialog and the
 * permission answers set the audio preference, and the main screen shows its three tabs, binds
 * RecordService, survives closing before permissions are answered and needs two back presses to
 * leave.
 */
package com.minetra.recordscreennew

import android.Manifest
import android.content.pm.PackageManager
import android.support.v7.app.AlertDialog
import android.view.KeyEvent
import android.widget.RadioButton
import android.widget.Switch
import com.minetra.recordscreennew.ui.activity.MainSMActivity
import com.minetra.recordscreennew.ui.activity.SplashActivity
import com.minetra.recordscreennew.utils.SPUtils
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

class StartTest : AppTest() {

    @Test
    fun launcherOpensMainScreenWithThreeTabs() {
        // With the privacy flag cleared, the dialog must appear on the main screen that the splash
        // starts.
        SPUtils.putBoolean("SP_PRIVACY_SHOWN", false)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainSMActivity::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)

        // The splash's intent is reused so the main screen starts exactly as the splash launched
        // it.
        val main = bootMain(next)
        val privacy = ShadowDialog.getLatestDialog() as AlertDialog
        privacy.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        // Accepting the privacy dialog is expected to turn audio on, in the preference and on the
        // switch.
        assertTrue(SPUtils.getBoolean("SP_IS_OPEN_AUDIO"))
        assertTrue(main.findViewById<Switch>(R.id.switch_voice).isChecked)

        val screen = texts(main.window.decorView)
        println("screen: " + screen.joinToString(" | "))
        assertTrue(screen.containsAll(listOf("录制", "视频", "本机视频", "开始")))
        assertEquals(3, main.supportFragmentManager.fragments.size)
        // A non-null recordService field shows that the bind to RecordService completed.
        assertNotNull(ReflectionHelpers.getField(main, "recordService"))
    }

    @Test
    fun deniedAudioTurnsAudioOffAndStillShowsTheTabs() {
        SPUtils.putBoolean("SP_IS_OPEN_AUDIO", true)
        val main = bootMain(grant = false)
        val request = shadowOf(main).lastRequestedPermission
        // Only storage is granted on the shadow, matching the result delivered next, in which
        // audio is denied.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        main.onRequestPermissionsResult(request.requestCode, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO), intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED))
        idle()
        assertFalse(SPUtils.getBoolean("SP_IS_OPEN_AUDIO"))
        assertEquals(3, main.supportFragmentManager.fragments.size)
        assertFalse(main.findViewById<Switch>(R.id.switch_voice).isChecked)
    }

    @Test
    fun closingBeforeThePermissionAnswerUnbindsAndUnsubscribesCleanly() {
        val main = bootMain(grant = false)
        // Unbinding now throws IllegalArgumentException, as for a service that is not bound;
        // destroy must get through it and still unregister from EventBus.
        shadowOf(app).setUnbindServiceShouldThrowIllegalArgument(true)
        mainController.pause().stop().destroy()
        assertFalse(EventBus.getDefault().isRegistered(main))
    }

    @Test
    fun tabsScanEventAndDoubleBack() {
        val main = bootMain()
        fun shown() = main.supportFragmentManager.fragments.filter { !it.isHidden }.map { it.javaClass.simpleName }
        assertEquals(listOf("RecordFragment"), shown())
        main.findViewById<RadioButton>(R.id.rb_device).performClick()
        idle()
        assertEquals(listOf("DeviceVideoListFragment"), shown())
        // A posted "scan" string is expected to switch to the recordings tab and check its radio
        // button.
        EventBus.getDefault().post("scan")
        idle()
        assertEquals(listOf("VideoListFragment"), shown())
        assertTrue(main.findViewById<RadioButton>(R.id.rb_time).isChecked)

        val back = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
        // The first back press only shows the exit_app toast; the second moves the task to the
        // back instead of finishing.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertEquals(main.getString(R.string.exit_app), ShadowToast.getTextOfLatestToast())
        assertFalse(shadowOf(main).isTaskMovedToBack)
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertTrue(shadowOf(main).isTaskMovedToBack)
    }
}
