/*
 * Only an Activity gets a dialog; with any other Context the call does nothing.
 */
package progress

import android.app.Activity
import android.content.Context

/**
 * Shows the one-at-a-time wait dialog of an activity while a request runs.
 */
object ProgressHelper {
    @JvmStatic
    fun showProgress(context: Context) {
        if (context is Activity) {
            app.remoteconfig.ProgressHelper(context).show()
        }
    }
}
