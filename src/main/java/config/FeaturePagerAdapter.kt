/*
 * Two static actions around notification id 32222: reset cancels that notification, and applyType
 * saves the given int under "expired_notification_show_type" in AppPrefs.store.
 */
package config

import android.app.NotificationManager
import android.content.Context
import prefs.AppPrefs

/**
 * The licence-expiry notification of the pattern scan: reset takes it away once it is tapped, and
 * applyType keeps which kind was tapped (0 general, 1 scan, 2 promotion) for the page it opens.
 */
object FeaturePagerAdapter {

    /** The notification id of the licence-expiry alert (ExpiryNotifier). */
    const val EXPIRED_NOTIFICATION_ID = 32222

    @JvmStatic
    fun reset(context: Context) {
        // A null service skips the cancel, and cancelling an id with nothing showing does nothing.
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
        manager?.cancel(EXPIRED_NOTIFICATION_ID)
    }

    @JvmStatic
    fun applyType(type: Int, context: Context) {
        AppPrefs.store.putInt("expired_notification_show_type", type)
    }
}
