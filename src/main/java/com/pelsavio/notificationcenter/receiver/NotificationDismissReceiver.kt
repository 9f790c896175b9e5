/*
 * Handles notification-delete broadcasts by reporting the dismissal to the tracker and then
 * cancelling the notification through NotificationDispatcher. Reports are throttled for each
 * notification id with dismissTimes, a static map shared by every receiver instance.
 */
package com.pelsavio.notificationcenter.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.notice.manager.NotificationDispatcher
import com.pelsavio.tmmssuite.tracker.FireBaseTracker

class NotificationDismissReceiver : BroadcastReceiver() {

    companion object {
        /**
         * Holds the time of the last reported dismissal for each id; it is only written when a
         * report is sent.
         */
        @JvmField
        val dismissTimes = HashMap<Int, Long>()
    }

    override fun onReceive(context: Context, intent: Intent?) {

        // Broadcasts with any other action, or with a null intent, are ignored.
        if ("com.pelsavio.notificationcenter.notification.delete" != intent?.action) {
            return
        }
        val notificationId = intent.getIntExtra("com.pelsavio.notificationcenter.notification.id", -1)
        val tmp_title = intent.getStringExtra("key_notification_title") ?: ""
        val tmp_content = intent.getStringExtra("key_notification_content") ?: ""

        if (dismissTimes.containsKey(notificationId)) {
            // Throttling example: reports at 0 ms and 6000 ms are sent, but one at 3000 ms is
            // skipped because only 3000 ms have passed.
            if (System.currentTimeMillis() - dismissTimes[notificationId]!! > 5000) {
                dismissTimes[notificationId] = System.currentTimeMillis()
                FireBaseTracker.getInstance(context).trackNotiDismiss(notificationId, tmp_title, tmp_content)
            }

        } else {
            dismissTimes[notificationId] = System.currentTimeMillis()
            FireBaseTracker.getInstance(context).trackNotiDismiss(notificationId, tmp_title, tmp_content)
        }
        // An intent with no id still gets a report under -1, but nothing is cancelled.
        if (notificationId != -1) {
            NotificationDispatcher.instance.cancelNotification(notificationId)
        }
    }

}
