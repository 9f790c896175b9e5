/*
 * Closes the alert and leaves location off, without opening any settings.
 */
package listeners

import android.app.Activity
import android.view.View

/** "Later" on the location-off alert: closes it. */
class LocationLaterListener(private val activity: Activity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.finish()
    }
}
