package com.minetra.recordscreennew

import android.support.v7.app.AlertDialog
import android.widget.Switch
import com.minetra.recordscreennew.ui.activity.MainSMActivity
import com.minetra.recordscreennew.ui.activity.SplashActivity
import com.minetra.recordscreennew.utils.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class StartTest : AppTest() {

    @Test
    fun launcherOpensMainScreenWithThreeTabs() {
        SPUtils.putBoolean("SP_PRIVACY_SHOWN", false)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainSMActivity::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)

        val main = bootMain(next)
        val privacy = ShadowDialog.getLatestDialog() as AlertDialog
        privacy.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(SPUtils.getBoolean("SP_IS_OPEN_AUDIO"))
        assertTrue(main.findViewById<Switch>(R.id.switch_voice).isChecked)

        val screen = texts(main.window.decorView)
        println("screen: " + screen.joinToString(" | "))
        assertTrue(screen.containsAll(listOf("录制", "视频", "本机视频", "开始")))
        assertEquals(3, main.supportFragmentManager.fragments.size)
    }
}
