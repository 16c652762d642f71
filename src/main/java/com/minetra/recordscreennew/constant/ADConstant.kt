package com.minetra.recordscreennew.constant

object ADConstant {
    const val APPID = "YOUR_AD_APP_ID"
    const val START_SCREEN = "YOUR_START_SCREEN_ID"
    const val CONFIG_ID = "YOUR_AD_CONFIG_ID"

    /** Switch type of the start-screen (splash) ad, asked of the config server at start. */
    const val SWITCH_TYPE_START_SCREEN = "start_screen"
}
