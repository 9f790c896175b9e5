/*
 * Holds the details of one Wi-Fi connection and, when a location is handled with tracking
 * requested, sends them to the Firebase tracker together with that location.
 */
package app.location.wifi

import android.content.Context
import android.location.Location
import com.pelsavio.mpa.MpaUtils
import com.pelsavio.tmmssuite.tracker.FireBaseTracker
import com.google.gson.internal.n_2
import prefs.AppPrefs

class WifiLocationTracker(
    val context: Context,
    val ssid: String?,
    val bssid: String?,
    val ipAddress: String?,
    val frequency: Int,
    val isHidden: Boolean,
    val isSecure: Boolean,
    val securityType: String,
    val deviceName: String?,
    val locationSource: String?,
    val signalLevel: Int
) : MpaUtils() {

    override fun handleLocation(location: Location, shouldTrack: Boolean) {
        if (shouldTrack) {
            // Time goes from milliseconds to whole seconds by integer division (5500 becomes 5),
            // and accuracy is divided by 1000.0f (25.0 becomes 0.025).
            val locationStr = "Latitude:${location.latitude} Longitude:${location.longitude} Time:${location.time / 1000} Accuracy:${location.accuracy / 1000.0f}"
            // The connection count is read from the "wifi_connection_num" preference and is 0 when
            // it is unset.
            FireBaseTracker.getInstance(context).trackWifiInfo(
                ssid,
                bssid,
                ipAddress,
                n_2.v(context),
                frequency,
                AppPrefs.prefs.getInt("wifi_connection_num", 0),
                isHidden,
                isSecure,
                securityType,
                locationStr,
                deviceName,
                locationSource,
                signalLevel
            )
        }
    }
}
