package com.minetra.recordscreennew.ui.activity

import android.os.Bundle
import com.minetra.recordscreennew.base.BaseSMActivity
import org.jetbrains.anko.startActivity

/** Launcher screen: opens the main screen and closes. */
class SplashActivity : BaseSMActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startActivity<MainSMActivity>()
        finish()
    }
}
