/*
 * Translates URLs at the WebView boundary: loadUrl sends social-site addresses through
 * SocialSites.toStandIn, and getUrl maps the loaded address back with toSite, so callers see the
 * site's own URLs.
 */
package com.pelsavio.socialprivacyscanner.core.controller

import android.content.Context
import android.webkit.WebView
import com.pelsavio.socialprivacyscanner.util.SocialSites

/** The scanner's WebView: pages of the social sites load from their setting (SocialSites). */
class SocialSiteWebView(context: Context) : WebView(context) {
    override fun loadUrl(url: String) {
        super.loadUrl(SocialSites.toStandIn(url))
    }

    override fun getUrl(): String? = super.getUrl()?.let { SocialSites.toSite(it) }
}
