/*
 * Runs one of two jobs chosen by kind. Kind 0 runs connectivity checks and may clear the shared
 * PowerSipper.networkAvailable flag. Any other kind builds a feature tag string and sends it as
 * the "Features_Enable" user property through TrackerUtils. Each tag ends in an underscore and is
 * appended in a fixed order, and one trailing underscore is trimmed before sending. The feature
 * checks read AppContextHolder.context, while the constructor's context is used only for the n_2
 * checks and the final TrackerUtils call.
 */
package app.wifi3

import android.content.Context
import app.AppContextHolder
import settings.AppSettings
import app.DeviceUtils
import app.config.AppPermissionUtils
import locator.ServiceLocator
import app.data.store.WifiStore
import com.pelsavio.mpa.PowerSipper
import app.misc2.CrossPromotionUtils
import app.misc2.NotificationHelper
import app.network.NetworkUtils
import app.prefs.FeatureUsagePrefs
import app.torrilio.TorriLio
import com.google.gson.internal.n_2
import com.pelsavio.mpa.MpaUtils
import com.pelsavio.tmmssuite.tracker.TrackerUtils

class FeatureReporter(val context: Context, val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val netLogger = NetworkUtils.netLogger
                var isNetworkConnected = true
                // The flag turns false only when all three n_2 conditions hold at once.
                if (!n_2.K() && n_2.F(context, "https://probe.vpn-service.example") && !n_2.A(context)) {
                    isNetworkConnected = false
                }
                // The method returns early only when the flag is false and at least one of the two
                // n_2.F checks passes. In every other case the flag below is cleared.
                if (!isNetworkConnected && (n_2.F(context, "https://www.google.com") || n_2.F(context, "https://www.bing.com"))) {
                    return
                }
                PowerSipper.networkAvailable.set(false)
            }
            else -> {
                var value = ""
                // WG_ needs all three checks to pass: the accessibility service is on, the device
                // is unrestricted or the n_2.k check passes, and the settings switch is enabled.
                if (AppPermissionUtils.isAccessibilityServiceOn() && (!DeviceUtils.isRestricted() || n_2.k(AppContextHolder.context)) && AppSettings.isEnabled()) {
                    value = StringBuilder(value).append("WG_").toString()
                }
                if (NotificationHelper.isPsEnabled(AppContextHolder.context)) {
                    value = StringBuilder(value).append("PS_").toString()
                }
                if (NotificationHelper.isFrEnabled(AppContextHolder.context)) {
                    value = StringBuilder(value).append("FR_").toString()
                }
                // The recent-install tag is appended whether or not any feature tag came before
                // it.
                value = StringBuilder(value).append(CrossPromotionUtils.getRecentInstallTag()).toString()
                if (NotificationHelper.isWfEnabled(AppContextHolder.context)) {
                    val networkConfig = ServiceLocator.getInstance()

                    val repository = WifiStore.getWifiRepository(AppContextHolder.context)
                    val list = try {
                        repository.dao.loadTrustedWifi()
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        ArrayList<Any>()
                    }
                    // 86400000 ms is one day, so WF_ needs at least two Wi-Fi history entries from
                    // the last 7 days.
                    val targetList = NetworkUtils.getWifiCheckComponent().getWifiHistorySince(System.currentTimeMillis() - 7 * 86400000L)
                    if (targetList.size >= 2) {
                        value = StringBuilder(value).append("WF_").toString()
                    }
                }
                // One week in milliseconds
                val weekMillis = 7 * 86400000L
                // The stored long is used as a timestamp. When it is unset (0), the difference
                // equals the current time, which is far above a week, so ST_ is not added.
                val useCount = FeatureUsagePrefs.mmkv.getLong(FeatureUsagePrefs.MMKV_KEY_USE_COUNT_RECORD_5020, 0L)
                if ((System.currentTimeMillis() - useCount) < weekMillis) {
                    value = StringBuilder(value).append("ST_").toString()
                }
                val currentTimeMillis = System.currentTimeMillis()
                // The usage repository or its result may be null, and an empty list also skips the
                // MS_ and RS_ checks.
                val listFiles = MpaUtils.getUsageRepository(AppContextHolder.context)?.getTorriLioBetween(currentTimeMillis - weekMillis, currentTimeMillis)
                if (listFiles != null && listFiles.isNotEmpty()) {
                    var hasManualScan = false
                    var hasRealtimeScan = false
                    @Suppress("UNCHECKED_CAST")
                    for (usage in listFiles as ArrayList<TorriLio>) {
                        if (usage.type == "REALTIMESCAN") {
                            hasRealtimeScan = true
                        } else if (usage.type == "MANUALSCAN") {
                            hasManualScan = true
                        }
                    }
                    // MS_ always comes before RS_, whatever order the usage entries were read in.
                    if (hasManualScan) {
                        value = StringBuilder(value).append("MS_").toString()
                    }
                    if (hasRealtimeScan) {
                        value = StringBuilder(value).append("RS_").toString()
                    }
                }

                val currentTimeMillis1 = System.currentTimeMillis()
                val prefs = FeatureUsagePrefs.mmkv
                // FB_ and TW_ each need their own stored time to fall within the last week. An
                // unset time of 0 fails the check.
                if (currentTimeMillis1 - prefs.getLong(FeatureUsagePrefs.KEY_FB_TIME, 0L) < weekMillis) {
                    value = StringBuilder(value).append("FB_").toString()
                }
                if (currentTimeMillis1 - prefs.getLong(FeatureUsagePrefs.KEY_TW_TIME, 0L) < weekMillis) {
                    value = StringBuilder(value).append("TW_").toString()
                }
                var value2 = value
                if (System.currentTimeMillis() - prefs.getLong(FeatureUsagePrefs.KEY_PRIVACY_SCANNER_LOCAL_CORE_INSTALLED_TIME, 0L) < weekMillis) {
                    value2 = StringBuilder(value2).append("SCD_").toString()
                }
                var str3 = value2
                // For example, "WG_PS_FB_" has length 9, and substring(0, 8) gives "WG_PS_FB". If
                // nothing was appended, the string stays empty and is sent as is.
                if (str3.endsWith("_", false)) {
                    val length = str3.length
                    str3 = str3.substring(0, length - 1)
                }
                TrackerUtils.setUserProperty(context, "Features_Enable", str3)
            }
        }
    }
}
