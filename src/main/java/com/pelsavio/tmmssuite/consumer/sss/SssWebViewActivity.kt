/*
 * Opens an account web page inside a WebView. The page is chosen from the integer extra key_source
 * and, where that page takes it, the stored account key is appended as caid query parameters.
 * onCreate binds the layout, configures the WebView and its clients, records a telemetry event,
 * builds the URL, allows third-party cookies and only then loads the page. Back presses walk the
 * WebView history before leaving the screen, and the close image has its own click handler.
 */
package com.pelsavio.tmmssuite.consumer.sss

import android.graphics.Color
import android.os.Bundle
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.auth.AppAuthUtils
import app.ui.handlers.ClickHandler
import com.bumptech.glide.e_2
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.consumer.main.ui.ConsoleLogWebChromeClient
import com.pelsavio.tmmssuite.consumer.main.ui.WebPageClient
import com.pelsavio.tmmssuite.service.tc.TelemetryCollectionManager
import com.pelsavio.tmmssuite.tracker.TrackedActivity

class SssWebViewActivity: TrackedActivity() {
    lateinit var binding: SssWebViewBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(R.layout.activity_sss_web_view, null, false)
        // Every child view is required; a missing one fails with its resource name
        val closeView = e_2.c(R.id.close, view) as ImageView?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.close))
        val loadingIndicator = e_2.c(R.id.loading_indicator, view) as LinearProgressIndicator?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.loading_indicator))
        val titleView = e_2.c(com.appsflyer.R.id.title, view) as TextView?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(com.appsflyer.R.id.title))
        val webView = e_2.c(R.id.web_view, view) as WebView?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.web_view))
        val root = view as LinearLayout
        binding = SssWebViewBinding(root, closeView, loadingIndicator, titleView, webView)

        setContentView(root)
        binding.progressBar.setIndicatorColor(Color.parseColor("#dedede"))

        // All settings and both clients are applied before loadUrl, so the first page load already
        // uses them.
        binding.webView.settings.setAllowContentAccess(true)
        binding.webView.settings.setAllowFileAccess(true)
        binding.webView.settings.setAllowFileAccessFromFileURLs(true)
        binding.webView.settings.setAllowUniversalAccessFromFileURLs(true)
        binding.webView.settings.setDatabaseEnabled(true)
        binding.webView.settings.setJavaScriptEnabled(true)
        binding.webView.settings.setDomStorageEnabled(true)
        // A fixed user-agent string replaces the WebView default for every request this view
        // makes.
        binding.webView.settings.setUserAgentString("Mozilla/5.0 (Linux; Android 10; K) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/114.0.0.0 Mobile Safari/537.36")
        binding.webView.setWebViewClient(WebPageClient(this, 1))
        binding.webView.setWebChromeClient(ConsoleLogWebChromeClient(2))

        TelemetryCollectionManager.sssDashboardShow()

        val builder = StringBuilder()
        val caid = AppAuthUtils.getStoredAccountKey()
        // A null or empty stored key leaves caidParam empty, so every page below then loads
        // without the caid parameters.
        if (!caid.isNullOrEmpty()) {
            builder.append("caid=$caid&caid_mandatory=1")
        }

        val caidParam = builder.toString()

        // A missing key_source counts as 1. Source 1 and any unknown value open the plain
        // dashboard; 2 adds popup=pad; 4 opens the setup path; 5 opens the license page with no
        // caid query. For example, source 2 with stored key K ends in
        // popup=pad&source=tmms&caid=K&caid_mandatory=1.
        val url = when (intent.getIntExtra("key_source", 1)) {
            1 -> {
                if (caidParam.isNotEmpty()) {
                    "https://account.vendor.example/dashboard?source=tmms&$caidParam"
                } else {
                    "https://account.vendor.example/dashboard?source=tmms"
                }
            }
            2 -> {
                if (caidParam.isEmpty()) {
                    "https://account.vendor.example/dashboard?popup=pad&source=tmms"
                } else {
                    "https://account.vendor.example/dashboard?popup=pad&source=tmms&$caidParam"
                }
            }
            4 -> {
                if (caidParam.isEmpty()) {
                    "https://account.vendor.example/dashboard/ids/setup?source=tmms"
                } else {
                    "https://account.vendor.example/dashboard/ids/setup?source=tmms&$caidParam"
                }
            }
            5 -> {
                "https://account.vendor.example/license"
            }
            else -> {
                if (caidParam.isNotEmpty()) {
                    "https://account.vendor.example/dashboard?source=tmms&$caidParam"
                } else {
                    "https://account.vendor.example/dashboard?source=tmms"
                }
            }
        }

        // Third-party cookies are allowed for this WebView before the page loads, so the very
        // first request can carry them.
        val webSettings = CookieManager.getInstance()
        webSettings.setAcceptThirdPartyCookies(binding.webView, true)

        binding.close.setOnClickListener(ClickHandler(this, 2))

        binding.webView.loadUrl(url)
    }

    /**
     * Back first steps through the page history, and the activity closes only when there is no
     * page to go back to.
     */
    override fun onBackPressed() {
        if (binding.webView.canGoBack()) {
            binding.webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    companion object {
        /** The page type the settings screen reads before opening this page (always 0). */
        const val pageType = 0
    }
}
