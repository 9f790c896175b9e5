package com.pelsavio.tmmssuite

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.tracker.TrackedActivity

/** The support chat page (the support site's contact page in a WebView). */
class ChatSupportActivity : TrackedActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.setTitle(R.string.contact_support_title)
        val webView = WebView(this)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = WebViewClient()
        setContentView(webView)
        webView.loadUrl(com.bumptech.glide.AppConfig.getUrl(this, "Full", "ContactSupport"))
    }
}
