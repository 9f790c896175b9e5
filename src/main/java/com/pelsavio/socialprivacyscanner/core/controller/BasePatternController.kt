/*
 * Wraps a WebView so that one BaseWebViewConfig step at a time drives it. The constructor enables
 * JavaScript and DOM storage, exposes a JScriptCallback bridge for this social app type and
 * registers the handler that bridge posts to. It also installs a WebViewClient that forwards
 * finished pages and main-frame errors to whatever action is current. Callers set the action,
 * bundle and listeners through builder and then call launch, which runs the action's start; from
 * then on every finished page reaches action.process, with its URL mapped back by
 * SocialSites.toSite. clearData ends the run, after which late callbacks find no action and do
 * nothing.
 */
package com.pelsavio.socialprivacyscanner.core.controller

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import app.Utils
import com.pelsavio.socialprivacyscanner.core.inter.PageFinishedListener
import com.pelsavio.socialprivacyscanner.core.inter.PageStartedListener
import com.pelsavio.socialprivacyscanner.core.inter.ReceivedErrorListener
import com.pelsavio.socialprivacyscanner.core.util.UpdateSocialAgent
import com.pelsavio.socialprivacyscanner.util.SocialSites

/**
 * Drives one hidden WebView through the steps of a social network's pattern. The page script
 * (the social pattern, see UpdateSocialAgent) reports back through JScriptCallback to [handler].
 */
@SuppressLint("SetJavaScriptEnabled")
open class BasePatternController(
    val socialAppType: Int,
    view: WebView?,
    val handler: Handler?
) {
    var webView: WebView? = view
    /**
     * Posts to the main looper; clearData removes every pending callback here, so no delayed step
     * scheduled on it runs after teardown.
     */
    val mDelayHandler = Handler(Looper.getMainLooper())
    var mPageFinishedListener: PageFinishedListener? = null
    var mPageStartedListener: PageStartedListener? = null
    var mReceivedErrorListener: ReceivedErrorListener? = null
    /**
     * Parameters the action reads, for example the "itemId", "current" and "password" keys that
     * the presenter's configure puts in.
     */
    var mBundle: Bundle? = null
    /**
     * The step driving the page now; the WebViewClient reads it on every callback, so replacing it
     * sends later page events to the new step.
     */
    var action: BaseWebViewConfig? = null
    val builder = Builder()

    /** The Facebook and Twitter script libraries of the installed social pattern ("" when none). */
    val fbJSLib: String
        get() = UpdateSocialAgent.readScript(0)
    val twJSLib: String
        get() = UpdateSocialAgent.readScript(1)

    /**
     * The handlers are static fields of JScriptCallback shared by all controllers, so the last
     * controller built for a type decides where that type's messages go.
     */
    init {
        if (handler != null) {
            // Type 0 registers as the Facebook handler; any other value registers as the Twitter
            // one.
            if (socialAppType == 0) {
                JScriptCallback.sFbHandler = handler
            } else {
                JScriptCallback.sTwHandler = handler
            }
        }
        webView?.let {
            it.settings.javaScriptEnabled = true
            it.settings.domStorageEnabled = true
            // The page script reaches this bridge under the name JScriptCallback; the bridge is
            // built with this controller's type.
            it.addJavascriptInterface(JScriptCallback(socialAppType), "JScriptCallback")
            it.webViewClient = object : WebViewClient() {
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    // Page starts are only logged here.
                    Utils.logDiagnosticTagged("SocialPrivacy", "page started: $url")
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    // A null URL becomes "" before mapping, so process always gets a non-null
                    // string named by the site's own address.
                    action?.process(SocialSites.toSite(url ?: ""))
                }

                override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                    // Only the failure of the page itself counts, not of its sub-resources.
                    if (request == null || request.isForMainFrame) {
                        // When WebView passes no error object, the code falls back to
                        // WebViewClient.ERROR_UNKNOWN and the description to "".
                        action?.error(
                            error?.errorCode ?: ERROR_UNKNOWN,
                            error?.description?.toString() ?: "",
                            SocialSites.toSite(request?.url?.toString() ?: "")
                        )
                    }
                }
            }
        }
    }

    /**
     * Each setter writes the outer controller's field and returns the same builder for chaining;
     * launch should come last so that start sees the fields already set.
     */
    inner class Builder {
        fun setAction(config: BaseWebViewConfig): Builder {
            action = config
            return this
        }

        fun setBundle(bundle: Bundle?): Builder {
            mBundle = bundle
            return this
        }

        fun addPageFinishedListener(listener: PageFinishedListener?): Builder {
            mPageFinishedListener = listener
            return this
        }

        fun addPageStartedListener(listener: PageStartedListener?): Builder {
            mPageStartedListener = listener
            return this
        }

        fun addReceivedErrorListener(listener: ReceivedErrorListener?): Builder {
            mReceivedErrorListener = listener
            return this
        }

        fun launch() {
            // Does nothing when no action was set.
            action?.start()
        }
    }

    /** Drops the listeners and pending steps and destroys the WebView. */
    fun clearData() {
        // Passing null removes all callbacks and messages of this handler, not only those with a
        // given token.
        mDelayHandler.removeCallbacksAndMessages(null)
        mPageFinishedListener = null
        mPageStartedListener = null
        mReceivedErrorListener = null
        // Clearing the action before stopping the WebView turns any callback that still arrives
        // into a no-op.
        action = null
        // Exceptions from stopLoading or destroy are printed and swallowed, so the reference is
        // still cleared below.
        try {
            webView?.stopLoading()
            webView?.destroy()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        webView = null
    }
}
