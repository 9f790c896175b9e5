/*
 * Holds one notification's fields as an immutable record. @JvmField exposes all fifteen as plain
 * public fields to Java callers, and timestamp and both concat JSON values stay raw strings.
 */
package app.notice.model

class NotificationData(
    @JvmField val type: Int,
    @JvmField val iconIdentifier: String,
    @JvmField val title: String,
    @JvmField val content: String,
    @JvmField val isOngoing: Boolean,
    @JvmField val isClearable: Boolean,
    @JvmField val isGroupSummary: Boolean,
    @JvmField val hasLargeIcon: Boolean,
    @JvmField val titleConcatJson: String,
    @JvmField val contentConcatJson: String,
    @JvmField val intentUri: String,
    @JvmField val notiCode: Int,
    @JvmField val isRead: Boolean,
    @JvmField val isReported: Boolean,
    @JvmField val timestamp: String,
)
