/*
 * Builds one stored notification record from the values of a concatenated-notification request and
 * publishes it when the task runs on the dispatcher's executor. The run method turns the icon id
 * into a resource name and the intent into a URI string. It then fills a RawNotificationRecord
 * marked unread and stamped with the current time. The record goes into the dispatcher's shared
 * in-memory map, a NotificationWorker event is posted, the show is tracked, and the record is
 * finally inserted into the database.
 */
package app.notice.manager

import android.content.Context
import android.content.Intent

import app.DatabaseAccess
import events.CoroutineScopes
import enums.OrdinalMapper
import app.notice.data.RawNotificationRecord
import app.notice.event.NotificationWorker
import app.notice.model.ReminderType

import com.pelsavio.tmmssuite.tracker.FireBaseTracker


class NotificationConcatTask(
    private val notificationId: Int,
    private val iconId: Int,
    private val context: Context,
    private val notificationTitle: String,
    private val notificationContent: String,
    private val playSound: Boolean,
    private val showLights: Boolean,
    private val showBadge: Boolean,
    private val vibrate: Boolean,
    private val titleConcatenateJson: String,
    private val contentConcatenateJson: String,
    private val intent: Intent,
    private val showFooter: Boolean,
    private val category: ReminderType
) :
    Runnable {
    // Concatenated notifications always use the first intent type
    private val intentType = 1

    override fun run() {
        try {
            // An iconId of -1 means no icon and is stored as an empty name. Any other id that is
            // not a known resource makes getResourceEntryName throw, and the catch below prints it
            // with nothing stored.
            val iconName = if (iconId != -1) {
                context.resources.getResourceEntryName(
                    iconId
                )
            } else {
                ""
            }
            val intentStr = intent.toUri(0)
            val intType = OrdinalMapper.ordinal(intentType)
            val categoryCode = category.code
            // The timestamp is taken when the task runs on the executor, not when the request was
            // posted.
            val modifiedTime = System.currentTimeMillis()
            val note = RawNotificationRecord(
                notificationId = notificationId,
                notiIcon = iconName,
                notiTitle = notificationTitle,
                notiContent = notificationContent,
                titleRaw = playSound,
                contentRaw = showLights,
                needConcatTitle = showBadge,
                needConcatContent = vibrate,
                titleConcatJson = titleConcatenateJson,
                contentConcatJson = contentConcatenateJson,
                intentURI = intentStr,
                intentType = intType,
                unread = true,
                clickable = showFooter,
                category = categoryCode,
                date = modifiedTime
            )
            // The map entry is written before the event is posted, so listeners reacting to the
            // event can already read the new record.
            NotificationDispatcher.pendingNotifications[notificationId] = note
            CoroutineScopes.getEventBus().post(NotificationWorker())
            FireBaseTracker.getInstance(context)
                .trackNotiShow(notificationId, notificationTitle, notificationContent)
            // The database insert comes last. If it throws, the in-memory entry and the event have
            // already happened, so the record stays in memory but is not stored.
            DatabaseAccess.getDatabase().notificationDao().insertRecord(note)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
