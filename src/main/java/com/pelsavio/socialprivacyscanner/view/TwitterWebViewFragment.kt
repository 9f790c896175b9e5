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
 * Twitter's own sign-in page in a WebView. Once it lands on the safety settings page the user is
 * signed in, and the result page (page 7) takes over.
 */
class TwitterWebViewFragment : BaseFragment() {

    companion object {
        const val LOGIN_URL = "https://twitter.com/login?redirect_after_login=%2Fsettings%2Fsafety"

        @JvmStatic
        fun newInstance() = TwitterWebViewFragment()

        @JvmStatic
        fun isSignedInUrl(url: String): Boolean =
            url.startsWith("https://twitter.com/settings") || url.startsWith("https://mobile.twitter.com/settings")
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
        SocialPrivacyKV.setTwitterLogin(true)
        SocialPrivacyKV.setTwitterAccount(CookieUtil.getCookie("https://twitter.com", "twid") ?: "twitter")
        FragmentCacheHelper.addFragment(fragmentManager, PrivacyResultFragment.newInstance(1, "", false), 1, 7)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        webView?.destroy()
        webView = null
    }
}
