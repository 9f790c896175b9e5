/*
 * Queues notification work onto one shared single-thread executor, so posting, cancelling and
 * deleting run one at a time in the order requested. Before queuing anything, each method calls
 * ensureInitialized, which puts a MemoryUsage task on the executor once so that it runs ahead of
 * the first queued task. Show tasks write records into the shared pendingNotifications map, and
 * deleting removes them from it and from the database. Both paths post a NotificationWorker event
 * afterwards.
 */
package app.notice.manager

import android.content.Intent

import app.AppContextHolder
import app.DatabaseAccess
import app.notice.event.NotificationWorker
import events.CoroutineScopes
import events.EventBus
import app.notice.data.RawNotificationRecord
import app.notice.model.ReminderType

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class NotificationDispatcher {

    @Synchronized
    fun postConcatNotification(
        notificationId: Int,
        iconId: Int,
        notificationTitle: String,
        notificationContent: String,
        playSound: Boolean,
        showLights: Boolean,
        showBadge: Boolean,
        vibrate: Boolean,
        titleConcatenateJson: String,
        contentConcatenateJson: String,
        intent: Intent,
        showFooter: Boolean,
        category: ReminderType
    ) {
        // With no application context the request is dropped silently, and nothing is queued.
        val context = AppContextHolder.context ?: return
        ensureInitialized()
        executor.submit(
            NotificationConcatTask(
                notificationId, iconId, context, notificationTitle, notificationContent, playSound,
                showLights, showBadge, vibrate, titleConcatenateJson, contentConcatenateJson,
                intent, showFooter, category
            )
        )
    }

    @Synchronized
    fun postIntentNotification(
        notificationId: Int,
        iconId: Int,
        notificationTitle: String,
        notificationContent: String,
        playSound: Boolean,
        intent: Intent,
        intentType: Int,
        vibrate: Boolean,
        category: ReminderType
    ) {
        val context = AppContextHolder.context ?: return
        ensureInitialized()
        executor.submit(
            NotificationShowTask(
                notificationId, iconId, context, notificationTitle, notificationContent, playSound,
                intent, intentType, vibrate, category
            )
        )
    }

    @Synchronized
    fun postSimpleNotification(
        notificationId: Int,
        iconId: Int,
        notificationTitle: String,
        notificationContent: String,
        intent: Intent,
        intentType: Int,
        vibrate: Boolean,
        category: ReminderType
    ) {
        // Forwards with playSound set to false. The nested call is also @Synchronized on the same
        // instance, so it re-enters the lock already held.
        postIntentNotification(
            notificationId,
            iconId,
            notificationTitle,
            notificationContent,
            false,
            intent,
            intentType,
            vibrate,
            category
        )
    }

    @Synchronized
    fun ensureInitialized() {
        // initScheduled is set before the init task runs, so later calls skip it even while it is
        // still queued. Because the executor has one thread, the init task runs before anything
        // queued after it.
        if (initScheduled || initDone) {
            return
        }
        initScheduled = true
        executor.submit(
            MemoryUsage()
        )
    }

    @Synchronized
    fun cancelNotification(notificationId: Int) {

        ensureInitialized()
        executor.submit(
            SipperBreakdown(notificationId)
        )
    }

    /**
     * Removes a notification from the center: from memory and from the stored history.
     */
    @Synchronized
    fun deleteNotification(notificationId: Int) {
        ensureInitialized()
        // The removal, the database delete and the event run together on the executor, after any
        // show task queued earlier for the same id. A record queued before the delete is therefore
        // removed rather than left behind.
        executor.submit {
            pendingNotifications.remove(notificationId)
            try {
                DatabaseAccess.getDatabase().notificationDao().deleteRecord(notificationId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            EventBus.post(CoroutineScopes.getEventBus(), NotificationWorker())
        }
    }

    companion object {

        @Volatile
        var initScheduled = false

        @Volatile
        var initDone = false
        @JvmField
        val instance = NotificationDispatcher()
        /**
         * Puts happen on the executor thread; the screens read it on the main thread.
         */
        @JvmField
        val pendingNotifications = java.util.concurrent.ConcurrentHashMap<Int, RawNotificationRecord>()
        /**
         * One worker thread runs every submitted task in submission order, which the ordering
         * above relies on.
         */
        @JvmField
        val executor: ExecutorService = Executors.newSingleThreadExecutor()
    }


}
