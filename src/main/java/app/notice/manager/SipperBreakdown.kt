/*
 * Marks one notification as read: first the in-memory record, then its database row, and then it
 * posts NotificationWorker.
 */
package app.notice.manager

import app.DatabaseAccess
import app.notice.event.NotificationWorker
import events.CoroutineScopes
import events.EventBus

/**
 * Runs on the dispatcher's executor when a notification is opened or dismissed: its record in the
 * notification center is marked read, in memory and in the database.
 */
class SipperBreakdown(private val notificationId: Int) : Runnable {
    override fun run() {
        // An id that is not in memory ends here, with no database write and no event.
        val record = NotificationDispatcher.pendingNotifications[notificationId] ?: return
        record.unread = false
        try {
            // The clickable flag is written back unchanged from the record. If the database write
            // fails, the in-memory flag stays cleared and the event is still posted.
            DatabaseAccess.getDatabase().notificationDao()
                .updateNotificationState(notificationId, false, record.clickable)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        EventBus.post(CoroutineScopes.getEventBus(), NotificationWorker())
    }
}
