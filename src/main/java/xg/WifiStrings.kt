/*
 * Three string properties whose getters read resources through AppContextHolder.context on every
 * access. Nothing is cached, and the context must be set before first use.
 */
package xg

import app.AppContextHolder
import com.pelsavio.tmmspersonal.jp.googleplayversion.R

/** The texts of a Wi-Fi check summary. */
object WifiStrings {
    val safeTitle: String get() = AppContextHolder.context.getString(R.string.wifi_scan_result_title)
    val safeDesc: String get() = AppContextHolder.context.getString(R.string.wifi_scan_result_no_risk)
    val unsafeDesc: String get() = AppContextHolder.context.getString(R.string.wifi_scan_result_risk_found_1)
}
