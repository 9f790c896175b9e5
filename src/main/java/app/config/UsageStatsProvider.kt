/*
 * Reads per-app usage for the hour before the call from UsageStatsManager.
 */
package app.config

import android.app.usage.UsageStats
import android.app.usage.UsageStatsManager
import android.content.Context

/** Recent app usage (needs the usage access permission). */
object UsageStatsProvider {
    /** Usage of the last hour, per app; null when the service is not there or access is denied. */
    @JvmStatic
    fun queryUsageStats(context: Context): List<UsageStats>? {
        val manager = context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager? ?: return null
        val now = System.currentTimeMillis()
        return try {
            // Daily buckets that overlap the 3,600,000 ms window come back whole, so totals may
            // reach back before it; any thrown exception gives null.
            manager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, now - 60 * 60 * 1000L, now)
        } catch (e: Exception) {
            null
        }
    }
}
