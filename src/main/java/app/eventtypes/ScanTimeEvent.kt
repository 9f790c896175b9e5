package app.eventtypes

/** How long a scan took, in milliseconds. */
data class ScanTimeEvent(val value: Long)
