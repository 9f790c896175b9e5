package com.pelsavio.socialprivacyscanner.util

import app.AppContextHolder
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import java.net.InetSocketAddress
import java.net.URL

/**
 * The social networks' sites are settings (snp_facebook_url for www.facebook.com,
 * snp_facebook_mobile_url for m.facebook.com, snp_twitter_url for twitter.com) that a run points
 * at a stand-in on this machine. The scanner names the real sites: its page loads go to the
 * setting ([toStandIn]) and the pages it is told of are named by the real site again ([toSite]),
 * so that its own URL checks hold. The sign-in's reachability check connects to it too ([address]).
 */
object SocialSites {
    private val SITES = arrayOf(
        "www.facebook.com" to R.string.snp_facebook_url,
        "m.facebook.com" to R.string.snp_facebook_mobile_url,
        "twitter.com" to R.string.snp_twitter_url,
        "www.twitter.com" to R.string.snp_twitter_url
    )

    /**
     * Trailing slashes are trimmed, so a resource "X/" becomes "X" and appending "/home" gives
     * "X/home" with no double slash.
     */
    private fun standIn(resId: Int): String = AppContextHolder.context.getString(resId).trimEnd('/')

    /** The stand-in's address of a page of one of the sites; any other URL as it is. */
    @JvmStatic
    fun toStandIn(url: String): String {
        for ((host, resId) in SITES) {
            for (scheme in arrayOf("https://", "http://")) {
                val site = scheme + host
                if (url == site || url.startsWith("$site/") || url.startsWith("$site?")) {
                    // https and http map to the same value, so the original scheme is not kept.
                    return standIn(resId) + url.substring(site.length)
                }
            }
        }
        return url
    }

    /** The site's own address of a stand-in page; any other URL as it is. */
    @JvmStatic
    fun toSite(url: String): String {
        for ((host, resId) in SITES) {
            val base = standIn(resId)
            if (url == base || url.startsWith("$base/") || url.startsWith("$base?")) {
                // The site address is always rebuilt with https.
                return "https://" + host + url.substring(base.length)
            }
        }
        return url
    }

    /** The stand-in's address for one of the sites' hosts (NetworkUtils.isHostReachable); any other host at [port]. */
    @JvmStatic
    fun address(host: String?, port: Int): InetSocketAddress {
        // toStandIn returns non-site URLs unchanged, so for any other host standIn.host equals
        // host and the first branch below is taken.
        val standIn = URL(toStandIn("https://$host/"))
        if (host == null || standIn.host == host) return InetSocketAddress(host, port)
        // A URL without an explicit port gives -1, which is replaced by the scheme's default: 443
        // for https, 80 for http.
        return InetSocketAddress(standIn.host, if (standIn.port != -1) standIn.port else standIn.defaultPort)
    }
}
