/*
 * Matches a fresh call-log entry to the newest call-history entry and copies the log's type and
 * date onto it. The work runs on the shared disk executor, behind any history writes already
 * queued there.
 */
package app.calls

import android.database.ContentObserver
import android.os.Handler
import app.Utils

/**
 * Watches the call log. When a call ends up in the log and the newest history entry is the same
 * number, rung in the last few minutes, that entry takes the log's call type and date.
 */
class RecentCallObserver(handler: Handler?) : ContentObserver(handler) {
    override fun onChange(selfChange: Boolean) {
        DbExecutors.diskIO.execute {
            val recent = CallBlockUtil.getRecentCall() ?: return@execute
            val latest = CallHistoryStore.getLatest() ?: return@execute
            Utils.logSevereTagged("b", "RecentCallObserver recent : $recent")
            // Needs the same number and dates under 300,000 ms apart in either direction: a call
            // four minutes old still matches, one six minutes old does not.
            if (latest.number == recent.number && Math.abs(recent.date - latest.date) < 5 * 60 * 1000L) {
                CallHistoryStore.updateHistory(recent.type, recent.date, latest.uri)
            }
        }
    }
}
