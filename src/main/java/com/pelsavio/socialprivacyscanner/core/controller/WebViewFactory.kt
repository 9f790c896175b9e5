/*
 * Builds a SocialSiteWebView on the application context with password saving turned off, and
 * returns null if creating or configuring it throws.
 */
package com.pelsavio.socialprivacyscanner.core.controller

import android.content.Context
import android.webkit.WebView
import app.Utils

class WebViewFactory private constructor() {
    companion object {
        @JvmStatic
        fun getNewWebView(context: Context): WebView? {
            var webView: WebView? = null
            try {
                // Using the application context keeps the view from holding the caller's context.
                webView = SocialSiteWebView(context.applicationContext)
                webView.settings.savePassword = false
                Utils.logSevere("new a web view for social privacy")
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return webView
        }
    }
}
