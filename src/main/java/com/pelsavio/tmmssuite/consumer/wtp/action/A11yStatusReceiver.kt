/*
 * Reacts to changes in the app's accessibility service and warns the user when protection depends
 * on it. onReceive acts on the live service state, not the broadcast extra. When the service is
 * on, it cancels the warning and, when the VPN is enabled, passes 5000 to d_2.c. When it is off,
 * it tracks the loss, posts the warning and stops the VPN. showA11yLostNotification, also reached
 * from checkA11yStatus, gates the warning on stored flags, a missing accessibility permission, a
 * PermissionChecker check and silent hours. It shares the A11yPrefs flags and notification id 8180
 * with onReceive.
 */
package com.pelsavio.tmmssuite.consumer.wtp.action

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationCompat
import app.notice.manager.NotificationDispatcher
import app.notice.model.ReminderType
import app.misc2.NotificationHelper
import app.config.AppUtils
import app.Utils
import com.bumptech.glide.d_2
import com.pelsavio.android.base.accessibility.TmA11yService
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.tracker.FireBaseTracker
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import app.security.VpnStatus
import app.config.MmkvHolder
import a11y.A11yPrefs
import permission.PermissionChecker
import app.accessibility.A11yPermissionUtils

open class A11yStatusReceiver : BroadcastReceiver() {

    final override fun onReceive(context: Context, intent: Intent) {
        AppUtils.initAppState(context)
        // Only logged; the branch below follows TmA11yService.isServiceEnabled, so a stale or
        // missing extra (default false) does not change behavior.
        val status = intent.getBooleanExtra("EXTRA_STATUS", false)
        Utils.logWarningTagged(TAG, "A11y status changed, received status: $status")
        val currentStatus: Boolean = TmA11yService.isServiceEnabled(context)
        Utils.logWarningTagged(TAG, "A11y status changed, current status: $currentStatus")
        VpnStatus.statusChanged = true
        if (currentStatus) {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
            manager?.cancel(8180)
            // d_2.c gets 5000 and the application context only on API 23 and later and only while
            // AppUtils reports the VPN enabled.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && AppUtils.isVpnEnabled(context)) {
                Utils.logWarningTagged(TAG, "A11y status changed, delay 5 seconds to check vpn service ...")
                d_2.c(5000, context.applicationContext)
            }
        } else {
            Utils.logWarningTagged(TAG, "A11y status changed, stop vpn service ...")
            try {
                // Both tracking calls share one try, so a failure in the first skips the second,
                // but the notification and VPN stop still run.
                FireBaseTracker.trackNonFetalException(Exception("Accessibility Disconnected"))
                FireBaseTracker.getInstance(context).trackAccessibilityDisconnected()
            }catch (e:Exception) {
                e.printStackTrace()
            }
            showA11yLostNotification(context)
            VpnStatus.stopVpn(context)
        }
        // Runs after the branch above, so with web guard on these writes override what
        // showA11yLostNotification just stored: the warning is re-armed and the next fired
        // notification is again tracked as a real loss.
        if(PermissionChecker.isWebGuardOn()){
            Utils.logSevereTagged("A11yNotiManager", "webGuardOn")
            val store = A11yPrefs.store
            store.writeBoolean("need_show_notification_after_restart", true)
            store.writeBoolean("is_accessibility_lost_issue_recorded", false)
        }
    }

    companion object {
        /** Shows the "not fully protected" notice when web guard is on but its accessibility service is off. */
        @JvmStatic
        fun checkA11yStatus(context: Context) {
            if (PermissionChecker.isWebGuardOn() && !TmA11yService.isServiceEnabled(context)) {
                Utils.logWarningTagged(TAG, "A11y status check: accessibility service is off")
                showA11yLostNotification(context)
            }
        }

        @JvmStatic
        fun showA11yLostNotification(context: Context) {
            // Cleared at the start of every call; it becomes true again only if this call holds
            // the notification back for silent hours.
            MmkvHolder.store.encode("is_a11y_notification_pending", false)
            // Defaults to true, so the gate is open before any warning has fired; it is set false
            // once a notification actually posts and reopened by onReceive when web guard is on.
            val needShowNotificationAfterRestartB = A11yPrefs.store.readBoolean("need_show_notification_after_restart", true)
            val shouldShowA11yNoti = needShowNotificationAfterRestartB &&
                A11yPermissionUtils.isA11yPermissionMissing(context)
            Utils.logDiagnosticTagged("A11yNotiManager", "needShowNotificationAfterRestart = $needShowNotificationAfterRestartB")
            Utils.logDiagnosticTagged("A11yNotiManager", "shouldShowA11yNoti = $shouldShowA11yNoti")

            if (shouldShowA11yNoti) {
                val intent = Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)
                val title: String = context.getString(R.string.not_fully_protected)
                val contentText: String = context.getString(
                    R.string.a11y_lost_alert_desc,
                    context.getString(com.pelsavio.trendvpn.R.string.app_name)
                )
                // Called whenever the warning qualifies, even when the notification manager is
                // missing or the permission check fails.
                NotificationHelper.tagIntent(8180, title, contentText, intent)
                val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?

                if (manager != null && PermissionChecker.hasPermission(context, 9)) {
                    Utils.logWarningTagged("CSUtil", "setNotification, condition matched")
                    // Request code 8180 with FLAG_UPDATE_CURRENT makes repeated warnings reuse one
                    // PendingIntent to the accessibility settings screen; FLAG_IMMUTABLE is added
                    // from API 23.
                    val pendingIntent = PendingIntent.getActivity(
                        context,
                        8180,
                        intent,
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
                    )
                    val mBuilder: NotificationCompat.Builder =
                        NotificationCompat.Builder(context, "TMMS_NOTIFICATION_CHANNEL_SHOW_BADGE")
                    mBuilder.setTicker(title)
                    AppUtils.applyPriority(3, mBuilder, context)
                    mBuilder.setBadgeIconType(NotificationCompat.BADGE_ICON_LARGE)
                    AppUtils.applyContent(
                        mBuilder,
                        title,
                        contentText,
                        pendingIntent
                    )

                    NotificationHelper.tagBuilder(
                        8180,
                        title,
                        contentText,
                        mBuilder
                    )
                    val notification = mBuilder.build()
                    // Plain assignment leaves auto-cancel as the only flag on the built
                    // notification, so a tap dismisses it.
                    notification.flags = Notification.FLAG_AUTO_CANCEL
                    // The notification is held back while the current hour is inside the silent hours
                    val inSilentSchedule = try {
                        val sdf = SimpleDateFormat("HH", Locale.getDefault())
                        val time: Date = Calendar.getInstance().time
                        val hour = sdf.format(time)
                        val hourInt = hour.toInt()
                        // With start above end the silent window wraps midnight: for the defaults
                        // 22 and 6 it is silent unless 6 < hour < 22, so hours 22 to 23 and 0 to 6
                        // are silent and 7 is not. Otherwise it is silent for start <= hour <=
                        // end, e.g. start 1 and end 5 silences hours 1 to 5.
                        val silentScheduleStatus: Boolean =
                            if (MmkvHolder.store.decodeInt("silent_mode_start_hour", 22) >
                                MmkvHolder.store.decodeInt("silent_mode_end_hour", 6)
                            ) {
                                !(hourInt < MmkvHolder.store.decodeInt("silent_mode_start_hour", 22) &&
                                    hourInt > MmkvHolder.store.decodeInt("silent_mode_end_hour", 6))
                            } else {
                                val startHour = MmkvHolder.store.decodeInt("silent_mode_start_hour", 22)
                                hourInt <= MmkvHolder.store.decodeInt("silent_mode_end_hour", 6) && startHour <= hourInt
                            }
                        silentScheduleStatus
                    } catch (throwable: Throwable) {
                        throwable.printStackTrace()
                        false
                    }
                    var result = true
                    if (!inSilentSchedule) {
                        manager.notify(
                            8180,
                            notification
                        )
                        // The same id 8180, title, text and settings intent are also passed to
                        // NotificationDispatcher alongside the direct notify call.
                        NotificationDispatcher.instance.postConcatNotification(
                            8180, R.drawable.ic_tmms_notification_small, title,
                            contentText, true, true, false, false, "", "", intent, true, ReminderType.DETECTION
                        )
                    } else {
                        // While held back, nothing is tracked and both A11yPrefs flags stay
                        // unchanged, so a later call can still fire.
                        MmkvHolder.store.encode("is_a11y_notification_pending", true)
                        result = false
                    }
                    if (result) {
                        FireBaseTracker.getInstance(context)
                            .trackFeatureNotiReceive("AccessibiltyLost")
                        Utils.logSevereTagged("A11yNotiManager", "a11yLostNotificationFired")
                        // The real-loss event is tracked at most once until onReceive resets this
                        // flag to false while web guard is on.
                        if (!A11yPrefs.store.readBoolean("is_accessibility_lost_issue_recorded", false)) {
                            Utils.logSevereTagged("A11yNotiManager", "a11yLostNotificationFired, should record a11y lost")
                            A11yPrefs.store.writeBoolean("is_accessibility_lost_issue_recorded", true)
                            FireBaseTracker.getInstance(context).trackA11yRealLost()
                        }

                        // Closes the gate read at the start of this method, so later calls show
                        // nothing until the flag is set true again.
                        A11yPrefs.store.writeBoolean("need_show_notification_after_restart", false)
                    }
                }
            }
        }
        private val TAG = A11yStatusReceiver::class.java.simpleName
    }
}
