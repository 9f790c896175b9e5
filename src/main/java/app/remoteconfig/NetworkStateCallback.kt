/*
 * Reacts to connectivity changes from ConnectivityManager. A network becoming available may
 * trigger a pending-purchase check in BillingManager, capability changes are logged with their
 * transport type once validated, and loss is only logged. The throttle time lives in
 * BillingManager.lastRequestTime, which this class both reads and writes.
 */
package app.remoteconfig

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import app.Utils
import billing2.BillingManager

class NetworkStateCallback : ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) {
        super.onAvailable(network)

        Utils.logNoticeTagged("NetworkCallbackImpl", "network ---> available")

        // Re-check at most once every 10 seconds
        if (System.currentTimeMillis() - BillingManager.lastRequestTime > 10000) {
            // Times are in milliseconds. Example: lastRequestTime 5000 and now 12000 gives 7000,
            // so no check runs; at 15001 the gap passes 10000 and it does. The new time is stored
            // after the call.
            BillingManager.checkPendingPurchases("network-change")
            BillingManager.lastRequestTime = System.currentTimeMillis()
        }
    }

    override fun onCapabilitiesChanged(
        network: Network,
        networkCapabilities: NetworkCapabilities
    ) {
        super.onCapabilitiesChanged(network, networkCapabilities)
        // Networks that are not yet validated produce no log at all.
        if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
            // 检查网络类型
            var netType = ""
            // Wi-Fi is tested before cellular, so a network reporting both transports is logged as
            // Wi-Fi.
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                netType = "Wi-Fi."
            } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                netType = "Cellular."
            } else {
                netType = "Other."
            }

            Utils.logNoticeTagged("NetworkCallbackImpl", "network ---> capability-changed, type: $netType")
        }

    }

    override fun onLost(network: Network) {
        super.onLost(network)

        Utils.logNoticeTagged("NetworkCallbackImpl", "network ---> lost")
    }
}
