/*
 * Clears or reads the social networks' WebView cookies, always through SocialSites.toStandIn so
 * that the addresses match the ones pages were actually loaded from. removeCookie rewrites each
 * cookie name found for every address with an empty value and Max-Age=0, then flushes to storage.
 * getCookie parses the "name=value; ..." string that CookieManager returns. Errors are printed or
 * turned into null and never propagate.
 */
package com.pelsavio.socialprivacyscanner.util

import android.webkit.CookieManager

/**
 * The WebView cookies of the social networks: they hold the sign-in.
 */
object CookieUtil {
    private val FACEBOOK_URLS = arrayOf("https://www.facebook.com", "https://m.facebook.com", ".facebook.com")
    private val TWITTER_URLS = arrayOf("https://twitter.com", "https://mobile.twitter.com", ".twitter.com")

    /** Expires every cookie of Facebook (0) or Twitter (any other type). */
    @JvmStatic
    fun removeCookie(socialAppType: Int) {
        try {
            val manager = CookieManager.getInstance()
            val urls = if (socialAppType == 0) FACEBOOK_URLS else TWITTER_URLS
            for (url in urls.map { SocialSites.toStandIn(it) }) {
                val cookies = manager.getCookie(url) ?: continue
                // For example, "a=1; b=2" yields the names "a" and "b"; empty pieces are skipped.
                for (cookie in cookies.split(";")) {
                    val name = cookie.substringBefore("=").trim()
                    if (name.isNotEmpty()) {
                        manager.setCookie(url, "$name=; Max-Age=0")
                    }
                }
            }
            manager.flush()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** The value of one cookie of the given site, or null. */
    @JvmStatic
    fun getCookie(url: String, name: String): String? {
        return try {
            val cookies = CookieManager.getInstance().getCookie(SocialSites.toStandIn(url)) ?: return null
            // For example, "a=1; b=x=y" with name "b" gives "x=y", since only the first "="
            // separates the name.
            cookies.split(";").map { it.trim() }
                .firstOrNull { it.substringBefore("=") == name }
                ?.substringAfter("=")
        } catch (e: Exception) {
            null
        }
    }
}
