/*
 * Works out feature availability from HubPrefs flags, the license state and the NetworkJobManager
 * account. PWM_PKG_JP is chosen once, when the object is first used, so a later change to the
 * is_including_idp flag doesn't switch it.
 */
package app.hub.flags

import android.content.Context
import app.AppContextHolder
import app.Utils
import app.license.LicenseUtils
import com.pelsavio.tmmssuite.service.NetworkJobManager

object PwmPackageHelper {

    @JvmField
    var PWM_PKG_JP: String = "com.pelsavio.directpass.phone.jp"

    init {
        if (HubPrefs.isIncludingIdp) {
            PWM_PKG_JP = "com.pelsavio.mobile.IDProtection.jp"
        }
        Utils.logNoticeTagged("hub", "isIncludingIdp" + " " + HubPrefs.isIncludingIdp)
        Utils.logNoticeTagged("hub", "PWM_PKG_JP" + " " + PWM_PKG_JP)
    }

    @JvmStatic
    fun isPwmAvailable(): Boolean {
        // Requires AppContextHolder.context to be set, because the null assertion throws
        // otherwise; once the license hasn't expired, any one of the four flags is enough.
        val context = AppContextHolder.context!!
        return !LicenseUtils.isExpired(context) && (HubPrefs.hasAvailableSeatsForPad
                || HubPrefs.isIncludingPwp
                || HubPrefs.isIncludingPwm
                || HubPrefs.mmkv.getBoolean("is_including_premium_service", false))
    }

    @JvmStatic
    fun isTransferableLicense(context: Context): Boolean {
        // The pad-seats flag alone is enough; otherwise the user must be logged in, be a GK user
        // with one of the three listed pid values, be marked transferable and hold at least one
        // non-empty license string. The second manager lookup runs only when the earlier checks
        // pass.
        return HubPrefs.hasAvailableSeatsForPad || NetworkJobManager.getInstance(context).let {
            it.pid().let { pid ->
                (it.isLogin && it.isGKUser && (pid == "MS20" || pid == "MS21" || pid == "MS27")) && NetworkJobManager.getInstance(context).let { manager ->
                    val transferable = manager.isTranserable
                    val tmmsLicense = manager.availableTMMSLicense()
                    val tiLicense = manager.aviableTiLicense()
                    transferable && (!tmmsLicense.isNullOrEmpty() || !tiLicense.isNullOrEmpty())
                }
            }
        }
    }
}
