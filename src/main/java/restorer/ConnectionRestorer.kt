/*
 * prepare records whether the Bluetooth or Wi-Fi radio for this type is off. start or execute
 * later runs the inherited restore() on a new named thread. radioOff starts false and only types 0
 * and 2 can set it, so prepare must run before isEnabled means anything.
 */
package restorer

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.net.wifi.WifiManager
import app.chatbot.AppUtils

/**
 * Restores a connection on its own thread, by type: 0 Bluetooth back on, 2 Wi-Fi back on,
 * 3 reconnect Wi-Fi, 4 stop a pending Wi-Fi connection, other types turn off Wi-Fi that is on but
 * not connected.
 */
class ConnectionRestorer(context: Context, @JvmField val type: Int) : AppUtils() {
    @JvmField
    val context: Context = context.applicationContext

    /**
     * Volatile, so a value written by prepare on one thread is seen by isEnabled on another.
     */
    @Volatile
    private var radioOff = false

    /** Reads the state that restore() acts on. */
    fun prepare() {
        radioOff = when (type) {
            // With no adapter, null is not equal to false, so radioOff stays false and the radio
            // does not count as off.
            0 -> BluetoothAdapter.getDefaultAdapter()?.isEnabled == false
            2 -> wifiManager()?.isWifiEnabled == false
            else -> false
        }
    }

    /** Whether the radio to restore is off now. */
    fun isEnabled(): Boolean = radioOff

    private fun wifiManager(): WifiManager? =
        context.getSystemService(Context.WIFI_SERVICE) as WifiManager?

    fun start() {
        Thread({ restore() }, "connection-restorer").start()
    }

    fun execute() = start()
}
