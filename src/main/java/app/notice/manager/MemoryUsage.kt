/*
 * Loads the stored notification history into the dispatcher's in-memory map once, then marks
 * loading as done and announces it with a NotificationWorker event.
 */
package app.notice.manager

import app.DatabaseAccess
import app.notice.data.RawNotificationRecord
import app.notice.event.NotificationWorker
import events.CoroutineScopes
import events.EventBus

/**
 * First task on the dispatcher's executor: loads the stored notification history into
 * pendingNotifications and tells the screens that the records are ready.
 */
class MemoryUsage : Runnable {
    override fun run() {
        try {
            val history = DatabaseAccess.getDatabase().notificationDao().notificationHistory
            for (item in history as List<*>) {
                // A row of any other type throws here; that ends the loop and is handled like a
                // failed load.
                val record = item as RawNotificationRecord
                // A record posted before this load finished is newer than the stored one.
                NotificationDispatcher.pendingNotifications.putIfAbsent(record.notificationId, record)
            }
        } catch (e: Exception) {
            // A failed load is only logged; initDone is still set and the event is still posted,
            // so readers go on with whatever the map already holds.
            e.printStackTrace()
        }
        NotificationDispatcher.initDone = true
        EventBus.post(CoroutineScopes.getEventBus(), NotificationWorker())
    }
}
