package app.background

import android.location.Location
import android.location.LocationManager
import android.os.PowerManager
import com.pelsavio.mpa.MpaUtils
import services.AppServiceLocator
import bus.AsyncRunner
import events.CoroutineScopes
import events.EventBus
import app.Utils
import app.misc2.LocationSnapshot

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
}
