/*
 * Holds a lazily opened MMKV store and an online check that answers false instead of throwing
 * whenever a piece is missing.
 */
package network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import app.AppContextHolder
import com.tencent.mmkv.MMKV

/** Connectivity checks and the fraud buster's consent store. */
object NetworkUtils {
    /** The fraud buster's settings ("fraud_buster": consent flags). */
    @JvmStatic
    val prefs: MMKV by lazy { MMKV.mmkvWithID("fraud_buster")!! }

    /** True when the device has a network that reaches the Internet. */
    @JvmStatic
    fun isOnline(): Boolean {
        // Each lookup returns false early: no app context, no connectivity service, no active
        // network or no capabilities.
        val context = AppContextHolder.getContext() ?: return false
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return false
        return try {
            val network = manager.activeNetwork ?: return false
            val caps = manager.getNetworkCapabilities(network) ?: return false
            // Only the INTERNET capability is tested, not VALIDATED, so a network that claims
            // Internet access but has not been verified still counts as online.
            caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        } catch (e: Exception) {
            // A SecurityException, for example when the network-state permission is missing, also
            // ends as false.
            false
        }
    }
}
