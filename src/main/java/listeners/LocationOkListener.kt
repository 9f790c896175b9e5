/*
 * Opens the system location settings, then closes the alert.
 */
package listeners

import android.app.Activity
import android.view.View
import location.LocationHelper

/** "OK" on the location-off alert: opens the location settings and closes the alert. */
class LocationOkListener(private val activity: Activity) : View.OnClickListener {
    override fun onClick(v: View) {
        // If there is no context or no settings page, nothing opens, but the alert still closes on
        // the next line.
        LocationHelper.enableLocation()
        activity.finish()
    }
}
