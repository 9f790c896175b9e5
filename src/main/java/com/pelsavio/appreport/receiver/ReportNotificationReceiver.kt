/*
 * Handles the report alarm broadcast. It posts a notification that opens the launcher activity
 * when tapped, then schedules the next report and registers the alarm again, so each delivery arms
 * the following one.
 */
package com.pelsavio.appreport.receiver

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import app.alarm.AlarmScheduler
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.tracker.TrackedLauncher
import lorrador.ReportUtils

/**
 * The report alarm ("com.pelsavio.appreport.APP_REPORT_NOTIFICATION"): tells the user that the
 * protection report is ready, then arms the alarm for the next one.
 */
class ReportNotificationReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        // A null intent or any other action is ignored, so no notification is posted and no new
        // alarm is registered.
        if (intent?.action != ACTION) {
            return
        }
        val launch = Intent(context, TrackedLauncher::class.java)
        launch.putExtra("Trigger", 32)
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // Using NOTIFICATION_ID as the request code together with FLAG_UPDATE_CURRENT reuses one
        // PendingIntent and refreshes its extras. FLAG_IMMUTABLE stops other apps from changing
        // the intent.
        val pendingIntent = PendingIntent.getActivity(
            context, NOTIFICATION_ID, launch,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        val notification = NotificationCompat.Builder(context, "TMMS_NOTIFICATION_CHANNEL_SHOW_BADGE")
            .setSmallIcon(android.R.drawable.ic_dialog_info)
            .setContentTitle(context.getString(R.string.report_ready_notification_title))
            .setContentText(context.getString(R.string.report_ready_notification_desc))
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .build()
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Reusing the same id replaces an earlier report notification instead of stacking a new
        // one.
        manager.notify(NOTIFICATION_ID, notification)
        // Rescheduling happens only after a matching broadcast has been handled.
        ReportUtils.scheduleReport(context)
        AlarmScheduler.registerReportAlarm(context)
    }

    companion object {
        const val ACTION = "com.pelsavio.appreport.APP_REPORT_NOTIFICATION"
        const val NOTIFICATION_ID = 40032
    }
}
