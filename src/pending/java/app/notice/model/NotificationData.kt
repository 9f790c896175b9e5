package app.notice.model

/**
 * Plain class without equals or hashCode, so instances with identical fields still compare
 * unequal.
 */
class NotificationData(
    @JvmField val type: Int,
    @JvmField val iconIdentifier: String,
    @JvmField val notiTitle: String,
    @JvmField val notiContent: String,
    @JvmField val isOngoing: Boolean,
    @JvmField val isClearable: Boolean,
    @JvmField val isGroupSummary: Boolean,
    @JvmField val hasLargeIcon: Boolean,
    @JvmField val titleConcatJson: String,
    @JvmField val contentConcatJson: String,
    @JvmField val intentURI: String,
    @JvmField val notiCode: Int,
    @JvmField val isRead: Boolean,
    @JvmField val isReported: Boolean,
    @JvmField val timestamp: String,
)
