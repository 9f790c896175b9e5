/*
 * Static helpers that keep no state and read only their arguments and the platform or preferences
 * at call time.
 */
package common

import android.content.Context
import android.net.VpnService
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import style.Appearance
import com.pelsavio.tmmssuite.service.PreferenceHelper

/** Small shared helpers of the background services. */
object CommonUtils {
    /** Sleeps [millis]; an interrupt only ends the sleep early. */
    @JvmStatic
    fun sleep(millis: Long) {
        try {
            Thread.sleep(millis)
        } catch (e: InterruptedException) {
            // Catching the exception clears the thread's interrupt status, and it isn't set again,
            // so the caller's thread no longer sees the interrupt.
            e.printStackTrace()
        }
    }

    /** The app's VPN may be restarted without asking: the VPN permission is already granted. */
    @JvmStatic
    fun canRestart(context: Context): Boolean =
        try {
            // prepare returns null when the permission is already granted, and otherwise an Intent
            // asking the user.
            VpnService.prepare(context) == null
        } catch (e: Exception) {
            // Any exception counts as no permission.
            false
        }

    /** The user went through the welcome screen (EULA accepted), so background work may run. */
    @JvmStatic
    fun isAppReady(context: Context): Boolean = PreferenceHelper.getInstance(context).eulaAccepted

    /** Gives a builder the app's look for [target] (notifications: icon and colour). */
    @JvmStatic
    fun applyStyle(target: Appearance.Target, builder: NotificationCompat.Builder, context: Context): NotificationCompat.Builder {
        // Other targets get the builder back unchanged.
        if (target == Appearance.Target.NOTIFICATION) {
            builder.setSmallIcon(R.drawable.logo_tmms_48)
            // Sets the notification's accent colour, not the icon itself.
            builder.color = ContextCompat.getColor(context, R.color.notification_icon_bg)
        }
        return builder
    }
}
