/*
 * Boots the app's main screen and checks the start-screen ad switch. With a ConfigServer running,
 * it checks the request body that is sent and the splash ad that is prepared. Without one, it
 * checks that a stored true flag ends up false. Each test waits in idle until the stored state
 * matches before it asserts.
 */
package com.minetra.recordscreennew

import com.minetra.recordscreennew.constant.ADConstant
import com.minetra.recordscreennew.utils.SPUtils
import com.snmi.sdk.Ad
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import stubs.device.ConfigServer

class AdSwitchTest : AppTest() {

    @Test
    fun startAsksTheConfigServerAndPreparesTheSplashAd() {
        val server = ConfigServer(true)
        try {
            SPUtils.putString("SP_CONFIG_BASE_URL", server.baseUrl)
            // Cleared first so that only ads prepared during this boot count.
            Ad.prepared.clear()
            bootMain()
            idle { SPUtils.getBoolean("is_open_ad") && Ad.prepared.isNotEmpty() }
            // single also asserts that exactly one request reached the server.
            val request = JSONObject(server.requests.single())
            assertEquals("录屏", request.getString("appName"))
            assertEquals("1.0.1", request.getString("appVersion"))
            assertEquals("official", request.getString("channel"))
            assertEquals(app.packageName, request.getString("packageName"))
            assertEquals(ADConstant.SWITCH_TYPE_START_SCREEN, request.getString("switchType"))
            assertTrue(request.has("deviceId"))
            assertEquals(listOf(Pair(ADConstant.APPID, ADConstant.START_SCREEN)), Ad.prepared)
        } finally {
            server.stop()
        }
    }

    @Test
    fun serverThatDoesNotAnswerLeavesAdsOff() {
        // Set to true first, so the test passes only if start-up writes false.
        SPUtils.putBoolean("is_open_ad", true)
        bootMain()
        idle { !SPUtils.getBoolean("is_open_ad") }
        assertFalse(SPUtils.getBoolean("is_open_ad"))
    }
}
