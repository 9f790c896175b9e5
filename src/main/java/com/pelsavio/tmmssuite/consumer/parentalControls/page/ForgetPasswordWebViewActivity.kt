package com.pelsavio.tmmssuite.consumer.parentalControls.page

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.service.NetworkJobManager
import com.pelsavio.tmmssuite.service.ServiceUtil
import com.pelsavio.tmmssuite.tracker.TrackedActivity

/**
 * The account's password reset page, in the app (forgot the account password on a lock screen).
 */
class ForgetPasswordWebViewActivity : TrackedActivity() {

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forget_password_webview)
        supportActionBar?.setTitle(R.string.app_lock_forget_password)
        val webView = findViewById<WebView>(R.id.web_view)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = WebViewClient()
        webView.loadUrl(ServiceUtil.getForgetPwdUrl(this, NetworkJobManager.getInstance(this).account))
    }
}
