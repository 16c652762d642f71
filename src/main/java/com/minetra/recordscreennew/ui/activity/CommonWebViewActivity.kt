/*
 * Builds a bare WebView in code and makes it the whole screen; as a BaseSMActivity, the screen is
 * tracked by AppManager while it is open.
 */
package com.minetra.recordscreennew.ui.activity

import android.os.Bundle
import android.webkit.WebView
import com.minetra.recordscreennew.base.BaseSMActivity

/** Shows the page given in the "url" extra. */
class CommonWebViewActivity : BaseSMActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        setContentView(webView)
        webView.loadUrl(intent.getStringExtra("url"))
    }
}
