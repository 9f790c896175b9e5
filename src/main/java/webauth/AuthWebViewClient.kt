/*
 * Both shouldOverrideUrlLoading overrides send each navigation to handleUrl, which checks it
 * against the activity's redirect URI and host rule. Page start updates the address text, and page
 * finish dismisses the activity's progress dialog.
 */
package webauth

import android.graphics.Bitmap
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import app.Utils
import net.openid.appauth.AppAuthWebViewActivity
import net.openid.appauth.AuthorizationManagementActivity

/**
 * The sign-in web view's client. The address bar shows the host of the page being loaded. When
 * the server redirects to the app's redirect URI, the URI is handed to AppAuth (as its
 * RedirectUriReceiverActivity would) and the web view closes. Hosts outside the allow list (when
 * the activity applies one) are not loaded.
 */
class AuthWebViewClient(
    private val activity: AppAuthWebViewActivity,
    private val addressText: TextView?
) : WebViewClient() {

    /**
     * On newer platforms every navigation arrives here; returning true stops the WebView from
     * loading it.
     */
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
        handleUrl(request.url)

    /**
     * Older platforms call this string form; a null URL gives false.
     */
    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean =
        url != null && handleUrl(Uri.parse(url))

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        // A null URL, or one without a host, shows empty text.
        addressText?.text = url?.let { Uri.parse(it).host } ?: ""
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        activity.dismissProgressDialog()
    }

    private fun handleUrl(uri: Uri): Boolean {
        val redirect = activity.redirectUri
        // This is a prefix match, so the redirect URI followed by its query still matches; an
        // empty or null redirect URI never matches.
        if (!redirect.isNullOrEmpty() && uri.toString().startsWith(redirect)) {
            Utils.logNoticeTagged("AppAuthWebView", "redirect reached")
            activity.startActivity(AuthorizationManagementActivity.createResponseHandlingIntent(activity, uri))
            activity.finish()
            return true
        }
        // false lets the WebView load the page; true keeps it from loading.
        return AppAuthWebViewActivity.isHostBlocked(activity, uri.toString())
    }
}
