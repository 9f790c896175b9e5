/*
 * Records each fraud message check: it increments a persistent counter in FeedbackStore and writes
 * a log line with the check's details. One shared instance serves all callers.
 */
package reporting

import app.Utils
import symenix.FeedbackStore

/**
 * Keeps the outcome of each fraud message check: a count of checks (fraud_buster_sms_scan_num)
 * and a log line.
 */
class ScanReporter {
    fun report(code: Int, source: String, id: String?, result: String?, reason: String?) {
        val store = FeedbackStore.store
        // A missing counter reads as 0, so the first report stores 1.
        store.putInt("fraud_buster_sms_scan_num", store.getInt("fraud_buster_sms_scan_num", 0) + 1)
        Utils.logSevereTagged("_SymeNixObserver", "report $source: id=$id, code=$code, result=$result, reason=$reason")
    }

    companion object {
        @JvmField
        val instance = ScanReporter()
    }
}
