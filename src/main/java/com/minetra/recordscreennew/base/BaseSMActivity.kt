package com.minetra.recordscreennew.base

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.minetra.recordscreennew.utils.AppManager

/**
 * Base of the app's own screens: each one is kept in AppManager while it lives.
 */
open class BaseSMActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppManager.instance.addActivity(this)
    }

    override fun onDestroy() {
        AppManager.instance.finishActivity(this)
        super.onDestroy()
    }
}
