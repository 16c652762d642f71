// Plain stand-in for the snmi ad SDK's splash ads (an ad service, not rebuilt): it shows no ad and
// only records what it was asked.
package com.snmi.sdk

import android.content.Context

object Ad {
    /** The (appId, startScreen) pairs asked for, oldest first. */
    val prepared = mutableListOf<Pair<String, String>>()

    @JvmStatic
    fun prepareSplashAd(context: Context, appId: String, startScreen: String) {
        prepared.add(Pair(appId, startScreen))
    }
}
