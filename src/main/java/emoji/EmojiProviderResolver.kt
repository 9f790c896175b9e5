/*
 * Reads the security capabilities of the access point the device is connected to and classifies
 * them with two static checks. The same companion also starts a device scan for a result and
 * forwards two calls to refresh on provider.EmojiProviderResolver. connectedCapabilities matches
 * the connected BSSID against the last scan results. Both checks therefore answer false when there
 * is no context, no Wi-Fi service, no connection, no matching scan entry, or any exception.
 */
package emoji

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import app.AppContextHolder
import com.pelsavio.tmmssuite.consumer.scanner.DeviceScanActivity

/**
 * Shared helpers named alike in the decompiled code: the connected Wi-Fi's security type
 * ([isTypeZero] open, [isTypeTwo] WPA-class; anything else is 1), the device scan started for a
 * result ([runScan]), and the pattern update schedule ([refreshProvider], [syncProviders]).
 */
class EmojiProviderResolver {

    companion object {
        private fun connectedCapabilities(): String? {
            val context = AppContextHolder.getContext() ?: return null
            return try {
                val wifi = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager? ?: return null
                // The BSSID links the current connection to its entry in scanResults, and that
                // entry holds the capability string, such as "[WPA2-PSK-CCMP][ESS]".
                val bssid = wifi.connectionInfo?.bssid ?: return null
                @Suppress("MissingPermission")
                wifi.scanResults?.firstOrNull { it.BSSID == bssid }?.capabilities
            } catch (e: Exception) {
                null
            }
        }

        /** The connected Wi-Fi has no encryption. */
        @JvmStatic
        fun isTypeZero(): Boolean {
            val caps = connectedCapabilities() ?: return false
            // Open means none of the four markers appear: "[ESS]" gives true and "[WEP][ESS]"
            // gives false. WEP passes neither check, so it falls into the remaining case.
            return !caps.contains("WEP") && !caps.contains("WPA") && !caps.contains("SAE") && !caps.contains("EAP")
        }

        /** The connected Wi-Fi uses WPA/WPA2/WPA3 encryption. */
        @JvmStatic
        fun isTypeTwo(): Boolean {
            val caps = connectedCapabilities() ?: return false
            // An EAP marker puts enterprise networks in this class too, even without a WPA marker.
            return caps.contains("WPA") || caps.contains("SAE") || caps.contains("EAP")
        }

        /** Starts the device scan for a result ([requestCode]). */
        @JvmStatic
        fun runScan(activity: Activity, requestCode: Int) {
            activity.startActivityForResult(Intent(activity, DeviceScanActivity::class.java), requestCode)
        }

        /** Registers the pattern update check again (after its settings or state changed). */
        @JvmStatic
        fun refreshProvider() {
            provider.EmojiProviderResolver.refresh()
        }

        /** The daily check: the pattern update schedule is kept registered. */
        @JvmStatic
        fun syncProviders() {
            provider.EmojiProviderResolver.refresh()
        }
    }
}
