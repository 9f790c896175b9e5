package sss

/**
 * One message of the SSS (partner) service waiting in the SSS store ("pending_msgs", a JSON array):
 * its id, title, text and the time it arrived (ms).
 */
data class SssMessage(
    val msgId: String? = null,
    val title: String? = null,
    val content: String? = null,
    val time: Long = 0L
)
