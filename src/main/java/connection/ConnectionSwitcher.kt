/*
 * Turns the Wi-Fi and Bluetooth radios on or off and tells whether Wi-Fi carries the active
 * network. The Wi-Fi methods without a context parameter use AppContextHolder's context; when it
 * is null they do nothing or answer false.
 */
package connection

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import app.AppContextHolder

/**
 * Switches the Wi-Fi and Bluetooth radios for the battery saver (before Android 10 an app may do
 * this itself; later calls have no effect).
 */
@Suppress("DEPRECATION")
object ConnectionSwitcher {
    /**
     * The default argument is evaluated at every call, and the service is taken from the
     * application context.
     */
    private fun wifi(context: Context? = AppContextHolder.getContext()): WifiManager? =
        context?.applicationContext?.getSystemService(Context.WIFI_SERVICE) as WifiManager?

    /** Bluetooth back on. */
    @JvmStatic
    fun restoreDefault() {
        BluetoothAdapter.getDefaultAdapter()?.enable()
    }

    /** Wi-Fi back on. */
    @JvmStatic
    fun restore(context: Context) {
        wifi(context)?.isWifiEnabled = true
    }

    @JvmStatic
    fun isConnected(): Boolean {
        val context = AppContextHolder.getContext() ?: return false
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Only the active network counts, so a device on mobile data answers false even with Wi-Fi
        // switched on.
        val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return false
        return caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
    }

    @JvmStatic
    fun connect() {
        wifi()?.reconnect()
    }

    @JvmStatic
    fun isConnecting(): Boolean = wifi()?.wifiState == WifiManager.WIFI_STATE_ENABLING

    @JvmStatic
    fun cancel() {
        wifi()?.disconnect()
    }

    /** Wi-Fi is on but connected to nothing. */
    @JvmStatic
    fun needsReset(context: Context): Boolean = wifi(context)?.isWifiEnabled == true && !isConnected()

    /** Turns off the idle Wi-Fi. */
    @JvmStatic
    fun reset(context: Context) {
        wifi(context)?.isWifiEnabled = false
    }
}
