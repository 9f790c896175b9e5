/*
 * Reads and writes two entries of ScanStats.statsStore for the update screen.
 */
package updateinfo

import app.scan2.ScanStats

/**
 * What the update screen shows about pattern updates: when the last one succeeded.
 */
object EmojiProviderResolver {
    /** Epoch millis of the last successful update as text, "0" when there was none. */
    @JvmStatic
    fun getLastUpdateTime(): String = ScanStats.statsStore.decodeString("last_pattern_update_time", "0") ?: "0"

    /** Notes that an update was asked for. */
    @JvmStatic
    fun onUpdateStarted() {
        // Clearing this flag records that an update has been asked for at least once.
        ScanStats.statsStore.encode("is_update_never_executed", false)
    }
}
