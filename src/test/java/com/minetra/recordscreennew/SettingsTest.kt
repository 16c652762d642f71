/*
 * Checks SetingActivity's switches, clarity choice and privacy link, both by the preferences they
 * store and by the String events the activity posts on EventBus, which this test class collects as
 * a registered subscriber.
 */
package com.minetra.recordscreennew

import android.support.v7.app.AlertDialog
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.Switch
import android.widget.TextView
import com.minetra.recordscreennew.ui.activity.CommonWebViewActivity
import com.minetra.recordscreennew.ui.activity.SetingActivity
import com.minetra.recordscreennew.utils.SPUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings

class SettingsTest : AppTest() {
    private val events = mutableListOf<String>()

    /**
     * Receives every String posted on the default EventBus once the test registers this instance.
     */
    @Subscribe
    fun on(event: String) {
        events.add(event)
    }

    @Test
    fun settingsSwitchesClarityAndPrivacyPage() {
        EventBus.getDefault().register(this)
        val seting = Robolectric.buildActivity(SetingActivity::class.java).setup().get()
        val clarity = seting.findViewById<TextView>(R.id.tv_clarity)
        // SP_QUALITY is reset to empty, which is expected to show as 高清.
        assertEquals("高清", clarity.text)

        val float = seting.findViewById<Switch>(R.id.switch_float_menu)
        // Overlays are not yet allowed here, so switching on first asks through a dialog;
        // accepting it posts float1 and stores the flag.
        float.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(listOf("float1"), events)
        assertTrue(SPUtils.getBoolean("SP_IS_OPEN_FLOAT"))
        float.performClick()
        // Once overlays are allowed, switching on posts float1 directly, with no dialog.
        ShadowSettings.setCanDrawOverlays(true)
        float.performClick()
        assertEquals(listOf("float1", "float0", "float1"), events)
        seting.findViewById<Switch>(R.id.switch_scan).performClick()
        assertTrue(SPUtils.getBoolean("SP_IS_OPEN_SCAN"))

        seting.findViewById<View>(R.id.rl_clarity).performClick()
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.bt_clarity_top_high).performClick()
        assertEquals("QUALITY_SHD", SPUtils.getString("SP_QUALITY"))
        assertEquals("超清", clarity.text)

        seting.findViewById<View>(R.id.rl_private).performClick()
        val page = shadowOf(seting).nextStartedActivity
        assertEquals(CommonWebViewActivity::class.java.name, page.component!!.className)
        val web = Robolectric.buildActivity(CommonWebViewActivity::class.java, page).setup().get()
        // The page's WebView is the first child of the content frame, and it must have loaded the
        // url extra passed in.
        val webView = web.findViewById<View>(android.R.id.content).let { (it as android.view.ViewGroup).getChildAt(0) as WebView }
        assertEquals(page.getStringExtra("url"), shadowOf(webView).lastLoadedUrl)
    }
}
