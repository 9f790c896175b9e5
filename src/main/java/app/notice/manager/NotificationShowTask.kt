/*
 * Builds and publishes one notification record for a plain or intent-backed notification when the
 * task runs on the dispatcher's executor. It resolves the icon name, serializes the intent with
 * toUri(0), and leaves the concatenation fields empty and off. It then writes the record to the
 * shared pendingNotifications map, posts a NotificationWorker event, tracks the show and inserts
 * the record into the database, in that order.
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


class NotificationShowTask(
    private val notificationId: Int,
    private val iconId: Int,
    private val context: Context,
    private val notificationTitle: String,
    private val notificationContent: String,
    private val playSound: Boolean,
    private val intent: Intent,
    private val intentType: Int,
    private val vibrate: Boolean,
    private val category: ReminderType
) :
    Runnable {
    override fun run() {
        try {
            // Icon handling matches the concatenated task: -1 gives an empty name, and an unknown
            // id throws, so the catch stops the run before anything is stored.
            val iconName = if (iconId != -1) {
                context.resources.getResourceEntryName(
                    iconId
                )
            } else {
                ""
            }
            val intentStr = intent.toUri(0)
            // Here intentType comes from the caller, while the concatenated task always passes its
            // fixed value.
            val intType = OrdinalMapper.ordinal(intentType)
            val categoryCode = category.code
            val modifiedTime = System.currentTimeMillis()
            val note = RawNotificationRecord(
                notificationId = notificationId,
                notiIcon = iconName,
                notiTitle = notificationTitle,
                notiContent = notificationContent,
                titleRaw = playSound,
                contentRaw = playSound,
                needConcatTitle = false,
                needConcatContent = false,
                titleConcatJson = "",
                contentConcatJson = "",
                intentURI = intentStr,
                intentType = intType,
                unread = true,
                clickable = vibrate,
                category = categoryCode,
                date = modifiedTime
            )
            // The insert comes after the map write and the event, so a failing database call
            // leaves the record visible in memory for this process only.
            NotificationDispatcher.pendingNotifications[notificationId] = note
            CoroutineScopes.getEventBus().post(NotificationWorker())
            FireBaseTracker.getInstance(context)
                .trackNotiShow(notificationId, notificationTitle, notificationContent)
            DatabaseAccess.getDatabase().notificationDao().insertRecord(note)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
