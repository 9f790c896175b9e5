/*
 * Writes today's date, formatted as yyyy-MM-dd, under the last scheduled update start key in
 * ScanStats.statsStore.
 */
package schedule

import app.scan2.ScanStats
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The scheduled pattern update's bookkeeping.
 */
object EmojiProviderResolver {
    /** Sets the last scheduled update start to today (after the clock was set back). */
    @JvmStatic
    fun reset() {
        // Locale.US keeps Western digits whatever the device language; the device's time zone
        // decides which day is written.
        ScanStats.statsStore.encode(
            "last_auto_update_start_time",
            SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
        )
    }
}
