package app.notice.data

/**
 * One row of notification_history: a notification as the notification center keeps it. Title and
 * content are resource entry names unless titleRaw / contentRaw say they are plain text; with
 * needConcatTitle / needConcatContent the JSON array holds the format arguments. unread stays true
 * until the notification is opened, dismissed or removed from the center.
 */
class RawNotificationRecord(
    @JvmField var notificationId: Int,
    @JvmField var notiIcon: String?,
    @JvmField var notiTitle: String?,
    @JvmField var notiContent: String?,
    @JvmField var titleRaw: Boolean,
    @JvmField var contentRaw: Boolean,
    @JvmField var needConcatTitle: Boolean,
    @JvmField var needConcatContent: Boolean,
    @JvmField var titleConcatJson: String?,
    @JvmField var contentConcatJson: String?,
    @JvmField var intentURI: String?,
    @JvmField var intentType: Int,
    @JvmField var unread: Boolean,
    @JvmField var clickable: Boolean,
    @JvmField var category: Int,
    @JvmField var date: Long
)
