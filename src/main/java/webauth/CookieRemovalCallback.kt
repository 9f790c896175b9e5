/*
 * Loads the sign-in page once the cookie removal reports back, showing the page's host in the
 * address text first.
 */
package webauth

import android.net.Uri
import android.webkit.ValueCallback
import android.widget.TextView
import net.openid.appauth.AppAuthWebViewActivity

/**
 * Runs once the old cookies are gone (kind 0): the sign-in page (the activity intent's data) is
 * loaded in the web view, so no earlier session signs the user in silently.
 */
class CookieRemovalCallback(
    private val kind: Int,
    private val activity: AppAuthWebViewActivity,
    private val addressText: TextView?
) : ValueCallback<Boolean> {
    override fun onReceiveValue(value: Boolean?) {
        // Without an intent or its data, nothing is loaded.
        val url: Uri = activity.intent?.data ?: return
        addressText?.text = url.host ?: ""
        activity.webView.loadUrl(url.toString())
    }
}
