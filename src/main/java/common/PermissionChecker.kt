/*
 * Posts status notifications in two ways: showNotification hands everything to FeatureNotifier,
 * while showNotificationWithIntent builds the notification itself around a PendingIntent keyed by
 * the notification id. Title and text come from string resources resolved with the given context.
 */
package common

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import notify.FeatureNotifier

/** Status notifications of the protection features (VPN lost / reconnected). */
object PermissionChecker {
    private const val DEFAULT_CHANNEL = "TMMS_NOTIFICATION_CHANNEL_SHOW_BADGE"

    /** A notification that opens the app when tapped. */
    @JvmStatic
    fun showNotification(context: Context, titleRes: Int, descRes: Int) =
        FeatureNotifier.showNotification(context, titleRes, descRes)

    /**
     * Notification [id] that opens [intent] when tapped; [channelId] "" means the default channel.
     * [autoCancel]: removed once tapped.
     */
    @JvmStatic
    fun showNotificationWithIntent(
        context: Context,
        id: Int,
        titleRes: Int,
        descRes: Int,
        autoCancel: Boolean,
        channelId: String,
        intent: Intent,
    ) {
        // NEW_TASK lets the activity start from a context that is not an activity, and CLEAR_TOP
        // finishes the activities above an existing instance of the target. The caller's intent
        // object is changed in place.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // The request code is the id, so each id gets its own PendingIntent, and UPDATE_CURRENT
        // refreshes the extras of an earlier one with the same id and an equal intent.
        val pendingIntent = PendingIntent.getActivity(
            context, id, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        val desc = context.getString(descRes)
        val notification = NotificationCompat.Builder(context, channelId.ifEmpty { DEFAULT_CHANNEL })
            .setSmallIcon(android.R.drawable.ic_dialog_info)
            .setContentTitle(context.getString(titleRes))
            .setContentText(desc)
            .setStyle(NotificationCompat.BigTextStyle().bigText(desc))
            .setContentIntent(pendingIntent)
            .setAutoCancel(autoCancel)
            .build()
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(id, notification)
    }
}
