package events

/** An SMS to send to the fraud message server for a verdict (id: its hash). */
data class QueryFmaEvent(val id: String, val body: String, val sender: String?, val timestamp: Long)
