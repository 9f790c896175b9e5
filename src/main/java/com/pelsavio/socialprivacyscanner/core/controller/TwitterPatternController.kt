/*
 * Drives a WebView through Twitter settings pages in three flows, each an inner config: one scans
 * the privacy page, one checks login by whether the safety page is reached, and one applies a
 * setting. In each flow, start() reports a started page and loads its URL, and process() takes the
 * loaded URL and reports the outcome through mPageFinishedListener. error() logs load errors and
 * forwards them to mReceivedErrorListener. The scan and setting flows wait five seconds on
 * mDelayHandler, evaluate twJSLib in the page, and then call a JavaScript function by a
 * javascript: URL.
 */
package com.pelsavio.socialprivacyscanner.core.controller

import android.os.Handler
import android.webkit.WebView
import androidx.core.app.l0_2
import app.Utils
import debug.DebugLog
import com.pelsavio.socialprivacyscanner.core.inter.PageFinishedListener
import com.pelsavio.socialprivacyscanner.core.inter.PageStartedListener
import com.pelsavio.socialprivacyscanner.core.inter.ReceivedErrorListener

class TwitterPatternController(view: WebView, handler: Handler?) :
    BasePatternController(1, view, handler) {

    inner class TwitterPrivacy : BaseWebViewConfig(1) {
        // Set once the scan has been triggered so a later delayed run does not repeat it
        private var isUpdating = false
        /**
         * Reports the start before the load is requested, so the listener hears of it ahead of any
         * page events for that load.
         */
        override fun start() {
            DebugLog.logWarning("TwitterPrivacy, current url: ", webView?.url, "SocialPrivacy")
            mPageStartedListener?.onPageStarted()
            webView?.loadUrl("https://twitter.com/settings/privacy_and_safety")
        }

        override fun error(errorCode: Int, description: String, failingUrl: String) {
            Utils.logDiagnosticTagged(
                "SocialPrivacy",
                "config setting error occur! $description"
            )
            mReceivedErrorListener?.onReceivedError(
                errorCode, description, failingUrl
            )
        }

        @Synchronized
        override fun process(loadedUrl: String) {
            Utils.logSevereTagged("SocialPrivacy", "5 seconds count down to scan")
            // Every call queues its own run. Once a run has matched the privacy URL and set
            // isUpdating, later runs do nothing, while runs for other URLs each still report
            // url_not_found.
            mDelayHandler.postDelayed({
                if (!isUpdating) {
                    Utils.logSevereTagged("SocialPrivacy", "5 seconds count down finish, do scan")
                    processInner(loadedUrl)
                }
            }, 5000)
        }

        /**
         * Only the two exact URLs match, so a trailing slash or a query string falls to the else
         * branch.
         */
        private fun processInner(url: String) {
            if (url == "https://twitter.com/settings/privacy_and_safety" ||
                url == "https://mobile.twitter.com/settings/privacy_and_safety"
            ) {
                isUpdating = true
                // The callback only logs the value returned by evaluating the library.
                webView?.evaluateJavascript(
                    twJSLib
                ) { value -> l0_2.w("onReceiveValue value=", value, "SocialPrivacy") }
                // TriggerScan is not defined in this file; it is called in the page after twJSLib
                // has been evaluated.
                webView?.loadUrl("javascript:TriggerScan();")
                // Reports success with an empty string right after the call, without waiting for
                // any scan result from the page.
                mPageFinishedListener?.onPageFinished("")
            } else {
                mPageFinishedListener?.onPageFinished("url_not_found")
            }
        }
    }

    inner class TwitterCheckLogin : BaseWebViewConfig(1) {
        /**
         * Lets process judge only the first loaded URL; nothing in this class resets it, so later
         * calls on the same instance report nothing.
         */
        var isChecking = false
        override fun start() {
            DebugLog.logWarning("TwitterCheckLogin, current url: ", webView?.url, "SocialPrivacy")
            mPageStartedListener?.onPageStarted()
            webView?.loadUrl("https://twitter.com/settings/safety")
        }

        override fun error(errorCode: Int, description: String, failingUrl: String) {
            Utils.logDiagnosticTagged(
                "SocialPrivacy",
                "config setting error occur! $description"
            )
            mReceivedErrorListener?.onReceivedError(
                errorCode, description, failingUrl
            )
        }

        @Synchronized
        override fun process(loadedUrl: String) {
            if (isChecking) return
            isChecking = true
            // Reaching the safety page on either host counts as logged in; any other URL gives
            // url_not_found.
            if (loadedUrl == "https://twitter.com/settings/safety" || loadedUrl == "https://mobile.twitter.com/settings/safety") {
                mPageFinishedListener?.onPageFinished("login_success")
            } else {
                mPageFinishedListener?.onPageFinished("url_not_found")
            }
        }
    }

    inner class TwitterConfigSetting : BaseWebViewConfig(1) {
        /**
         * Same once-only guard as in the scan flow: it is set when the privacy URL matches, and
         * later delayed runs then skip.
         */
        private var isUpdating = false
        override fun start() {
            DebugLog.logWarning("TwitterConfigSetting, current url: ", webView?.url, "SocialPrivacy")
            mPageStartedListener?.onPageStarted()
            webView?.loadUrl("https://twitter.com/settings/privacy_and_safety")
        }

        override fun error(errorCode: Int, description: String, failingUrl: String) {
            Utils.logDiagnosticTagged(
                "SocialPrivacy",
                "config setting error occur! $description"
            )
            mReceivedErrorListener?.onReceivedError(
                errorCode, description, failingUrl
            )
        }

        private fun processInner(url: String) {
            if (url == "https://twitter.com/settings/privacy_and_safety" ||
                url == "https://mobile.twitter.com/settings/privacy_and_safety"
            ) {
                isUpdating = true
                webView?.evaluateJavascript(
                    twJSLib
                ) { value -> l0_2.w("onReceiveValue value=", value, "SocialPrivacy") }
                // A missing or non-String bundle entry becomes an empty string.
                val itemId = (mBundle?.get("itemId") as? String) ?: ""
                val currentText = (mBundle?.get("current") as? String) ?: ""
                val password = (mBundle?.get("password") as? String) ?: ""
                // The password may be empty, but without an itemId and a current value no script
                // runs. Unlike the scan flow, this branch sends no finished event either way.
                if (itemId.isNotEmpty() && currentText.isNotEmpty()) {
                    // Each value is escaped and single-quoted, e.g. it's becomes 'it\'s', so a
                    // quote in the value cannot end the literal.
                    webView?.loadUrl(
                        "javascript:SetTWPSetting('${escapeJs(itemId)}', '${escapeJs(currentText)}', '${escapeJs(password)}')"
                    )
                }
            } else {
                mPageFinishedListener?.onPageFinished("url_not_found")
            }
        }

        // Escapes a value for use inside a single-quoted JavaScript string literal
        private fun escapeJs(value: String): String =
            value.replace("\\", "\\\\").replace("'", "\\'")

        @Synchronized
        override fun process(loadedUrl: String) {
            Utils.logSevereTagged("SocialPrivacy", "5 seconds count down to config")
            // Same delayed pattern as the scan flow: only a run before the privacy URL has matched
            // does any work.
            mDelayHandler.postDelayed({
                if (!isUpdating) {
                    Utils.logSevereTagged("SocialPrivacy", "5 seconds count down finish, do config")
                    processInner(loadedUrl)
                }
            }, 5000)
        }
    }
}
