/*
 * Posts one fixed-id notification that suggests a feature and opens the tracked launcher when
 * tapped. It also checks whether VPN-based protection is supported. NOTIFICATION_ID serves as both
 * the notification id and the PendingIntent request code, so a new call replaces the shown
 * notification and updates the same PendingIntent.
 */
package notify

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.pelsavio.tmmssuite.tracker.TrackedLauncher

/**
 * Notifications that suggest turning on a feature; a tap opens the app.
 */
object FeatureNotifier {
    private const val NOTIFICATION_ID = 30590

    /** Web protection through the VPN needs Android 5 or later and no Chromebook. */
    @JvmStatic
    fun isVpnSupported(): Boolean = Build.VERSION.SDK_INT >= 21 &&
        !(Build.DEVICE?.matches(Regex(".+_cheets|cheets_.+")) ?: false)

    @JvmStatic
    fun showNotification(context: Context, titleRes: Int, descRes: Int) {
        val launch = Intent(context, TrackedLauncher::class.java)
        // CLEAR_TOP removes the activities above an existing launcher instance; NEW_TASK lets the
        // launcher start from outside an activity.
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // FLAG_IMMUTABLE is required for PendingIntents from Android 12 on; UPDATE_CURRENT
        // refreshes the extras of a PendingIntent that already matches.
        val pendingIntent = PendingIntent.getActivity(
            context, NOTIFICATION_ID, launch,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        val desc = context.getString(descRes)
        // On Android 8 and later the channel with this id must already exist, or the system does
        // not show the notification. The same description feeds both the collapsed line and
        // BigTextStyle, so long text shows in full when expanded.
        val notification = NotificationCompat.Builder(context, "TMMS_NOTIFICATION_CHANNEL_SHOW_BADGE")
            .setSmallIcon(android.R.drawable.ic_dialog_info)
            .setContentTitle(context.getString(titleRes))
            .setContentText(desc)
            .setStyle(NotificationCompat.BigTextStyle().bigText(desc))
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .build()
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(NOTIFICATION_ID, notification)
    }
}
