/*
 * Writes and reads daily protection counts in the usage database. record writes on the single
 * executor and only for event type 2; addEvent writes on the calling thread. The count getters
 * read whole past days through sumUsage or sumScans, chosen by mode, and bucket rows by local day
 * start. Stored times are in seconds while callers use milliseconds, so bounds are divided by 1000
 * going in and row times are multiplied by 1000 coming out.
 */
package events

import android.content.Context
import app.torrilio.TorriLio
import app.usage.UsageEntry
import app.worker.TaskExecutors
import com.pelsavio.tmmssuite.consumer.util.usagedata.UsageDataBase
import java.util.Calendar

/**
 * Daily counts of protection events for the MPA usage feedback, read from the usage database.
 * Mode 1 counts apps (scan usage: apps scanned, malicious, high risk); mode 2 counts URLs (web
 * reputation usage: URLs checked, blocked). The event type selects what record() stores
 * (2: a web-reputation check).
 */
class EventRepository(context: Context, private val executors: TaskExecutors) {
    private val database = UsageDataBase.getInstance(context.applicationContext)

    /**
     * Volatile so a mode set on one thread is seen by the getters running on another.
     */
    @Volatile
    var mode = 1
        private set

    @Volatile
    var eventType = 0
        private set

    fun setMode(mode: Int) {
        this.mode = mode
    }

    fun setEventType(type: Int) {
        eventType = type
    }

    /** Stores one event of the current type for a package, on the shared single thread. */
    fun record(packageName: String?, blocked: Boolean) {
        // With the default type 0, record writes nothing until setEventType(2) is called.
        if (eventType != 2) {
            return
        }
        // The time is taken before the write is queued, so a delayed write still records when the
        // event happened, in seconds like the stored checkTime.
        val now = System.currentTimeMillis() / 1000
        executors.singleExecutor.execute {
            database.wrsUsageDao.insert2(UsageEntry(1, if (blocked) 1 else 0, now, packageName))
        }
    }

    /** Stores one scan record (apps scanned, concerns, high-risk, fixed) at the given time (ms). */
    fun addEvent(scanCount: Int, concerns: Int, highRisk: Int, fixed: Int, time: Long, type: String) {
        // Unlike record, this write runs on the caller's thread, with the given time converted to
        // seconds.
        app.torrilio.TorriLioRepository(database.torriLioDao)
            .insertTorriLio(scanCount, concerns, highRisk, fixed, time / 1000, type)
    }

    /** Per day (key: day start in ms) over the last [days] whole days: apps scanned or URLs checked. */
    fun getScannedCounts(days: Int): Map<String, Int> =
        if (mode == 2) sumUsage(days) { it.checkCount } else sumScans(days) { it.scanCount }

    /** Per day over the last [days] whole days: malicious apps or blocked URLs. */
    fun getMaliciousCounts(days: Int): Map<String, Int> =
        if (mode == 2) sumUsage(days) { it.blockCount } else sumScans(days) { it.concerns }

    /**
     * Exposes the range query as an inner object so it shares this repository's database.
     */
    val dao = RangeCounter()

    inner class RangeCounter {
        /** High-risk apps per day between two times (ms). */
        fun getRangeCounts(start: Long, end: Long): Map<String, Int>? {
            val result = HashMap<String, Int>()
            @Suppress("UNCHECKED_CAST")
            val rows = database.torriLioDao.getScanUsagesBetweenTimes(start / 1000, end / 1000) as List<TorriLio>
            for (row in rows) {
                // scanTime is in seconds, and converting it back to ms before bucketing keeps keys
                // matching the other sums. For example, a scan at 10:30 local time is keyed by
                // that day's 00:00 in ms, as a string.
                val key = toDayStart(row.scanTime * 1000).toString()
                result[key] = (result[key] ?: 0) + row.highRiskConcerns
            }
            return result
        }
    }

    private fun window(days: Int): LongArray {
        val now = System.currentTimeMillis()
        // For days = 7 the window runs from midnight seven days ago to 1 ms before today's
        // midnight, so today's partial counts are left out. For days = 0 the end falls before the
        // start, and nothing matches.
        return longArrayOf(toDayStart(now - 86400000L * days), toDayStart(now) - 1L)
    }

    /**
     * Days with no rows get no key, so callers see a missing day rather than a zero.
     */
    private fun sumUsage(days: Int, value: (UsageEntry) -> Int): Map<String, Int> {
        val (start, end) = window(days).let { it[0] to it[1] }
        val result = HashMap<String, Int>()
        @Suppress("UNCHECKED_CAST")
        val rows = database.wrsUsageDao.getUsageBetween(start / 1000, end / 1000) as List<UsageEntry>
        for (row in rows) {
            val key = toDayStart(row.checkTime * 1000).toString()
            result[key] = (result[key] ?: 0) + value(row)
        }
        return result
    }

    private fun sumScans(days: Int, value: (TorriLio) -> Int): Map<String, Int> {
        val (start, end) = window(days).let { it[0] to it[1] }
        val result = HashMap<String, Int>()
        @Suppress("UNCHECKED_CAST")
        val rows = database.torriLioDao.getScanUsagesBetweenTimes(start / 1000, end / 1000) as List<TorriLio>
        for (row in rows) {
            val key = toDayStart(row.scanTime * 1000).toString()
            result[key] = (result[key] ?: 0) + value(row)
        }
        return result
    }

    companion object {
        @JvmField
        var instance: EventRepository? = null

        @JvmField
        val lock = Any()

        /** Midnight (local time) of the day of the given time, in ms. */
        @JvmStatic
        fun toDayStart(time: Long): Long {
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = time
            calendar.set(Calendar.HOUR_OF_DAY, 0)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MILLISECOND, 0)
            return calendar.timeInMillis
        }
    }
}
