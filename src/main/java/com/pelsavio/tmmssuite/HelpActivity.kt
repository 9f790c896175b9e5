package com.pelsavio.tmmssuite

import android.content.Context
import android.os.Bundle
import android.webkit.WebView
import app.remoteconfig.HelpWebClient
import app.remoteconfig.ProgressHelper
import com.bumptech.glide.AppConfig
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.tracker.TrackedActivity

/**
 * The help pages (online support site in a WebView; an offline page when it can't load).
 */
class HelpActivity : TrackedActivity() {
    lateinit var webView: WebView
    @JvmField var progressHelper: ProgressHelper? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        webView = WebView(this)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = HelpWebClient(this)
        setContentView(webView)
        supportActionBar?.setTitle(R.string.help_title)
        progressHelper = ProgressHelper(this)
        progressHelper?.show()
        reloadOnlinePage(webView)
    }

    /** Loads the online help start page. */
    fun reloadOnlinePage(view: WebView) {
        view.loadUrl(getSupportLink(this))
    }

    /** Shows the offline help text (no network, or the online page failed). */
    fun showOfflinePage(view: WebView) {
        view.loadDataWithBaseURL(null, getString(R.string.help_offline_page), "text/html", "utf-8", null)
    }

    override fun onBackPressed() {
        if (::webView.isInitialized && webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        progressHelper?.dismiss()
        super.onDestroy()
    }

    companion object {
        const val TAG = "HelpActivity"

        /** The support site's help page for this app. */
        @JvmStatic
        fun getSupportLink(context: Context): String = AppConfig.getUrl(context, "Full", "Help")
    }
}
