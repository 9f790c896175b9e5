/*
 * WebViewClient shared by two activities, with mode choosing which one: 0 drives LicenseExtend and
 * 1 drives SssWebViewActivity. Each callback casts activity to match, so a wrong pairing throws
 * ClassCastException. In mode 0, a finished or failed page calls stopLoading and cancels the
 * progress dialog, and an error also shows dialog 1000. In mode 1, the progress bar shows while a
 * page loads, the title follows the page, and links with non-network schemes leave the WebView for
 * an outside app.
 */
package com.pelsavio.tmmssuite.consumer.main.ui

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.webkit.CookieManager
import android.webkit.URLUtil
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import app.Utils
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.pelsavio.tmmssuite.consumer.sss.SssWebViewActivity
import com.pelsavio.trendvpn.R

class WebPageClient(val activity: Activity, val mode: Int) : WebViewClient() {
    override fun onPageFinished(view: WebView?, url: String?) {
        when (mode) {
            0 -> {
                val licenseExtend = activity as LicenseExtend
                licenseExtend.stopLoading()
                // Any exception from cancelling is logged and swallowed, so the callback returns
                // normally.
                try {
                    licenseExtend.progressDialog.cancel()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            else -> {
                super.onPageFinished(view, url)
                // flush writes the session's cookies to persistent storage so that they outlast
                // this page.
                CookieManager.getInstance().flush()
                (activity as SssWebViewActivity).binding.run {
                    (progressBar as LinearProgressIndicator).visibility = View.GONE
                    (titleView as TextView).text = view?.title ?: activity.getString(R.string.app_name)
                }
            }
        }
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        when (mode) {
            1 -> {
                ((activity as SssWebViewActivity).binding.progressBar as LinearProgressIndicator).visibility = View.VISIBLE
                super.onPageStarted(view, url, favicon)
            }
            else -> super.onPageStarted(view, url, favicon)
        }
    }

    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        when (mode) {
            0 -> {
                Utils.logSevereTagged(LicenseExtend.TAG, "onReceivedError:" + errorCode + " ,description:" + description)
                val licenseExtend = activity as LicenseExtend
                try {
                    licenseExtend.progressDialog.cancel()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                licenseExtend.stopLoading()
                try {
                    // Any exception from showDialog is discarded without logging.
                    licenseExtend.showDialog(1000)
                } catch (ignored: Exception) {
                }
            }
            else -> super.onReceivedError(view, errorCode, description, failingUrl)
        }
    }

    /**
     * Newer WebView versions call this overload with a request object; mode 0 keeps the default,
     * which lets the WebView load the URL itself.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        return when (mode) {
            1 -> {
                var isSuccess = false
                val uri = request?.url
                // Any non-network scheme is handed to an outside app, if one handles it, and this
                // activity finishes.
                // Returning true stops the WebView from loading it. Network URLs return false and
                // load in place.
                if (uri != null && !URLUtil.isNetworkUrl(uri.toString())) {
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    (activity as SssWebViewActivity).run {
                        try {
                            startActivity(intent)
                            // finish runs only when startActivity succeeds. If no app handles the
                            // scheme, the exception is logged, the page stays open, and isSuccess
                            // is still set to true.
                            finish()
                        } catch (e: ActivityNotFoundException) {
                            e.printStackTrace()
                        }
                    }
                    isSuccess = true
                }
                isSuccess
            }
            else -> super.shouldOverrideUrlLoading(view, request)
        }
    }

    /**
     * This overload applies the same scheme test as the request overload above: a mailto: link
     * returns true and opens outside, while an https: link returns false and loads in place.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        return when (mode) {
            1 -> {
                var isSuccess = false
                if (url != null && !URLUtil.isNetworkUrl(url)) {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    (activity as SssWebViewActivity).run {
                        startActivity(intent)
                        finish()
                    }
                    isSuccess = true
                }
                isSuccess
            }
            else -> super.shouldOverrideUrlLoading(view, url)
        }
    }
}
