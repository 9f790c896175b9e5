/*
 * Opens the install_info MMKV instance on first use and shares it afterward.
 */
package app.config

import com.tencent.mmkv.MMKV

/** The install/trial bookkeeping store ("install_info"): first trial expiry, first-time-install flag. */
object SipperBreakdown {
    @JvmStatic
    val instance: MMKV by lazy { MMKV.mmkvWithID("install_info")!! }
}
