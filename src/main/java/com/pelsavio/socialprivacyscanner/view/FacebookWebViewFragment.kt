package com.pelsavio.socialprivacyscanner.view

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import com.pelsavio.socialprivacyscanner.manager.FragmentCacheHelper
import com.pelsavio.socialprivacyscanner.util.CookieUtil
import com.pelsavio.socialprivacyscanner.util.SocialPrivacyKV
import com.pelsavio.socialprivacyscanner.util.SocialSites
import com.pelsavio.tmmspersonal.jp.googleplayversion.R

/**
 * Facebook's own sign-in page in a WebView. Once it lands on the settings page the user is signed
 * in, and the result page (page 3) takes over.
 */
class FacebookWebViewFragment : BaseFragment() {

    companion object {
        const val LOGIN_URL =
            "https://m.facebook.com/login.php?next=https%3A%2F%2Fm.facebook.com%2Fsettings%2F"

        @JvmStatic
        fun newInstance() = FacebookWebViewFragment()

        @JvmStatic
        fun isSignedInUrl(url: String): Boolean =
            url.startsWith("https://m.facebook.com/settings") || url.startsWith("https://www.facebook.com/settings")
    }

    private var webView: WebView? = null
    private var signedIn = false

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_snp_web_login, container, false)
        val web = view.findViewById<WebView>(R.id.snp_web_view)!!
        web.settings.javaScriptEnabled = true
        web.settings.domStorageEnabled = true
        web.settings.savePassword = false
        web.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                if (url != null && isSignedInUrl(SocialSites.toSite(url))) {
                    onSignedIn()
                }
            }
        }
        web.loadUrl(SocialSites.toStandIn(LOGIN_URL))
        webView = web
        return view
    }

    private fun onSignedIn() {
        if (signedIn) return
        signedIn = true
        SocialPrivacyKV.setFacebookLogin(true)
        SocialPrivacyKV.setFacebookAccount(CookieUtil.getCookie("https://m.facebook.com", "c_user") ?: "facebook")
        FragmentCacheHelper.addFragment(fragmentManager, PrivacyResultFragment.newInstance(0, "", false), 0, 3)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        webView?.destroy()
        webView = null
    }
}
