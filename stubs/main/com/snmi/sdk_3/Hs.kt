// Plain stand-in for the snmi ad SDK's Hs (an ad service, not rebuilt): it only records what it was
// asked.
package com.snmi.sdk_3

import android.content.Context

object Hs {
    /** The config ids asked for since the last clear. */
    val configured = mutableListOf<String>()

    @JvmStatic
    fun config(context: Context, appId: String, configId: String) {
        configured.add(configId)
    }

    @JvmStatic
    fun clear(context: Context) {
        configured.clear()
    }
}
