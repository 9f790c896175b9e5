package events

/** The fraud message check of an SMS failed (networkError: the server could not be reached). */
data class ScanSmsFailedEvent(val id: String?, val networkError: Boolean)
