/*
 * Names the messaging apps that pass links on to a browser, and finds which browser package that
 * is. The answer is cached in a volatile field shared by all threads until clearCache drops it.
 */
package com.pelsavio.tmmssuite.wtp.accessibility

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import app.AppContextHolder
import browser.SupportedBrowsers
import com.pelsavio.android.base.accessibility.BaseAccessibilityService

/**
 * Messaging apps that hand a tapped link to the browser instead of showing it themselves: a
 * blocked link from one of them gets the block page in the browser that is in use.
 */
object SpecialIMManager {
    @JvmField
    val SPECIAL_IM_SET: Set<String> = setOf(
        "com.google.android.gm",
        "com.google.android.apps.messaging",
        "com.whatsapp",
        "org.telegram.messenger"
    )

    @Volatile
    private var curBrowserPkg: String? = null

    /**
     * The browser in use: the supported browser in front, else the default browser for web links;
     * "" when there is none. The answer is kept until [clearCache].
     */
    @JvmStatic
    fun getCurBrowserPkgName(): String {
        // A cached "" also returns here, so a failed lookup isn't repeated until clearCache.
        curBrowserPkg?.let { return it }
        var pkg = BaseAccessibilityService.foregroundPackage
        // A foreground app that isn't a supported browser is dropped, and the system's default
        // handler for web links is asked instead.
        if (pkg == null || !SupportedBrowsers.packages.contains(pkg)) {
            pkg = null
            val context = AppContextHolder.getContext()
            if (context != null) {
                // A VIEW intent for a bare http URI resolves to whatever activity handles web
                // links by default.
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("http://"))
                // When nothing resolves, the result is null and pkg stays null.
                pkg = context.packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)?.activityInfo?.packageName
                if (pkg == "android") {
                    // No default browser: the chooser would answer.
                    pkg = null
                }
            }
        }
        val result = pkg ?: ""
        // Stored before returning, so later calls skip both lookups.
        curBrowserPkg = result
        return result
    }

    @JvmStatic
    fun clearCache() {
        curBrowserPkg = null
    }
}
