/*
 * Sets the shared small icon and accent colour on any builder; only kind 1 also gets auto-cancel
 * and high priority, and other kinds keep the builder's own settings.
 */
package app.config

import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.pelsavio.tmmspersonal.jp.googleplayversion.R

/** The app's notification look ([kind] 1: an alert that closes when tapped). */
object NotificationUtils {
    @JvmStatic
    fun applyNotificationExtras(kind: Int, builder: NotificationCompat.Builder, context: Context) {
        builder.setSmallIcon(R.drawable.logo_tmms_48)
        builder.color = ContextCompat.getColor(context, R.color.notification_icon_bg)
        if (kind == 1) {
            builder.setAutoCancel(true)
            builder.priority = NotificationCompat.PRIORITY_HIGH
        }
    }
}
