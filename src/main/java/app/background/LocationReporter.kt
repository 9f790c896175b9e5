package app.background

import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.PowerManager
import com.pelsavio.mpa.MpaUtils
import services.AppServiceLocator
import bus.AsyncRunner
import events.CoroutineScopes
import events.EventBus
import app.Utils
import app.misc2.LocateCommand
import app.misc2.LocationSnapshot
import com.pelsavio.tmmssuite.service.NetworkJobManager

/**
 * Passes a location update to both reporting channels as a [LocationSnapshot], then releases
 * the wake lock held for the request.
 */
class LocationReporter(
    private val triggerEvent: String,
    private val transactionID: String,
    private val wakeLock: PowerManager.WakeLock,
) : MpaUtils() {

    /**
     * The snapshot goes to both channels before the wake lock is released, so the device stays
     * awake until both hand-offs are made.
     */
    override fun handleLocation(location: Location, isFallback: Boolean) {
        Utils.logSevereTagged("GetLocation", "location provider: ${location.provider}")
        // "1" only for the GPS provider; every other provider, including a fallback fix, reports
        // "0".
        val locationMode = if (location.provider == LocationManager.GPS_PROVIDER) "1" else "0"
        EventBus.post(
            CoroutineScopes.getEventBus(),
            LocationSnapshot(location, locationMode, triggerEvent, transactionID, isFallback),
        )
        AsyncRunner.post(
            AppServiceLocator.getEventBus(),
            LocationSnapshot(location, locationMode, triggerEvent, transactionID, isFallback),
        )
        // Release the wake lock if it is still held.
        if (wakeLock.isHeld) {
            // Checked again under the lock so that two concurrent callers cannot both call
            // release(); releasing a lock that is no longer held throws.
            synchronized(wakeLock) {
                if (wakeLock.isHeld) {
                    wakeLock.release()
                }
            }
        }
    }

    companion object {
        /**
         * A remote LOCATE command (BillingEventHandler.REMOTE_COMMAND posts it): the location is
         * looked up (GPS, then network, then the last known fix) while the device is kept awake.
         */
        @JvmStatic
        fun locate(context: Context, command: LocateCommand) {
            val power = context.getSystemService(Context.POWER_SERVICE) as PowerManager
            val wakeLock = power.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "tmms:locate")
            wakeLock.acquire(60000L)
            val locationHandler = LocationHandler()
            locationHandler.primaryTimeout = 5000L
            locationHandler.secondaryTimeout = 10000L
            locationHandler.context = context
            locationHandler.callback = LocationReporter("LOCATE", command.transitionId ?: "", wakeLock)
            locationHandler.start()
        }

        /** The located position is the answer to the command, sent to the account's web console. */
        @JvmStatic
        fun upload(context: Context, snapshot: LocationSnapshot) {
            val location = snapshot.location
            val gpsInfo = if (location.provider == "EMPTY_LOCATION_PROVIDER") "" else "${location.latitude},${location.longitude}"
            NetworkJobManager.getInstance(context)
                .startUpdateLocation(false, snapshot.countryCode ?: "", gpsInfo, "", "", "", "", "", snapshot.address ?: "")
        }
    }
}
