/*
 * Shows a sign-in page in an in-app WebView with a close button, JavaScript and DOM storage on, a
 * fixed mobile browser user agent, and all cookies cleared at start. The WebViewClient gets this
 * activity and the address view. isHostBlocked takes the activity so that its checks follow the
 * allow-list flag from the launching intent. Back navigation walks the page history before the
 * activity closes.
 */
package net.openid.appauth

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.Utils
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.consumer.main.ui.ConsoleLogWebChromeClient
import com.pelsavio.tmmssuite.tracker.ABTest
import matching.DomainMatcher
import webauth.AuthWebViewClient
import webauth.CookieRemovalCallback
import java.net.URI

class AppAuthWebViewActivity : AppCompatActivity() {

    var progressDialog: ProgressDialog? = null
    var applyAllowList = false
    lateinit var webView: WebView
    var redirectUri: String? = null

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_auth_webview)
        // Without this extra the allow list is off and isHostBlocked never blocks.
        applyAllowList = intent.getBooleanExtra("KEY_APPLY_ALLOW_LIST", false)
        val addressText = findViewById<TextView>(R.id.address_text)!!
        webView = findViewById(R.id.auth_web_view)!!
        redirectUri = intent.getStringExtra("KEY_REDIRECT_URI")
        findViewById<View>(R.id.close_icon)!!.setOnClickListener {
            finish()
        }
        // Content and file access stay on, but pages loaded from file URLs get no access to other
        // files or origins.
        webView.settings.allowContentAccess = true
        webView.settings.allowFileAccess = true
        webView.settings.allowFileAccessFromFileURLs = false
        webView.settings.allowUniversalAccessFromFileURLs = false
        webView.settings.databaseEnabled = true
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        val userAgentString =
            "Mozilla/5.0 (Linux; Android 12; Pixel 4a) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/100.0.4896.79 Mobile Safari/537.36"
        webView.settings.userAgentString = userAgentString
        webView.webViewClient = AuthWebViewClient(this, addressText)
        webView.webChromeClient = ConsoleLogWebChromeClient(3)

        // Clearing cookies each time the activity is created keeps an earlier session from
        // carrying over into this sign-in, and flush writes the removal to storage.
        CookieManager.getInstance().removeAllCookies(CookieRemovalCallback(0, this, addressText))
        CookieManager.getInstance().flush()
    }

    override fun onDestroy() {
        super.onDestroy()
        dismissProgressDialog()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is handled here only for an ACTION_UP event when the page has history; every other
        // key and event goes to the default handling.
        if (event?.action == KeyEvent.ACTION_UP) {
            when (keyCode) {
                KeyEvent.KEYCODE_BACK -> {
                    if (webView.canGoBack()) {
                        webView.goBack()
                        return true
                    }
                }
            }
        }

        return super.onKeyDown(keyCode, event)
    }

    override fun onBackPressed() {
        // Goes back one page while history exists and closes the activity only from the first
        // page.
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    companion object {
        const val NONE = 0

        @JvmStatic
        fun isHostBlocked(activity: AppAuthWebViewActivity, fqdn: String?): Boolean {
            if (activity.applyAllowList) {
                val allowHosts = ABTest.authWebViewAllows()
                if (!fqdn.isNullOrEmpty() && allowHosts.isNotEmpty()) {
                    try {
                        val uri = URI(fqdn)
                        if (!uri.host.isNullOrEmpty()) {
                            for (host in allowHosts) {
                                if (DomainMatcher.matches(uri.host, host, false)) {
                                    return false
                                }
                            }
                            Utils.logNoticeTagged(
                                "AppAuthWebView",
                                "FQDN blocked: ${uri.host}"
                            )
                            return true
                        }
                    } catch (e: Throwable) {
                        // a URL that cannot be parsed is blocked
                        return true
                    }
                }
            }
            return false
        }
    }

    fun dismissProgressDialog() {
        try {
            // Dismissing can throw when the dialog's window is already gone, so the error is
            // printed instead of crashing onDestroy.
            progressDialog?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
