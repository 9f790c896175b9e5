/*
 * Wraps the platform location service and its settings page in static calls that first fetch the
 * app context from AppContextHolder. With no context, the check answers false and the settings
 * call does nothing. isEnabled and start are plain aliases of isLocationEnabled and
 * enableLocation, and formatCheckTime turns check times into readable text.
 */
package location

import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.provider.Settings
import androidx.core.location.LocationManagerCompat
import app.AppContextHolder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The system location service: whether it is on, and its settings page. */
object LocationHelper {
    /** How often the location service check alarm runs (30 days). */
    @JvmField
    val checkInterval: Long = 30L * 24 * 60 * 60 * 1000

    /** True when the device's location service is switched on. */
    @JvmStatic
    fun isLocationEnabled(): Boolean {
        val context = AppContextHolder.getContext() ?: return false
        // A missing location service also reads as switched off.
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager? ?: return false
        // LocationManagerCompat gives the answer on older API levels too, where LocationManager
        // has no isLocationEnabled.
        return LocationManagerCompat.isLocationEnabled(manager)
    }

    @JvmStatic
    fun isEnabled(): Boolean = isLocationEnabled()

    /** Opens the location settings so the user can switch the service on. */
    @JvmStatic
    fun enableLocation() {
        val context = AppContextHolder.getContext() ?: return
        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        // NEW_TASK lets the settings page start from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun start() = enableLocation()

    @JvmStatic
    fun formatCheckTime(timeMillis: Long): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date(timeMillis))
}
