/*
 * Hands the report screens the call history. The base getCallHistory passes its arguments
 * unchanged to CallHistoryStore.getHistoryBetween. The instance getter always yields the
 * DefaultCallBlockProvider object, and @JvmStatic makes it a static getter from Java.
 */
package app.calls

import records.CallRecord

/**
 * What the call block offers the rest of the app: the call history for the reports.
 * [DefaultCallBlockProvider] is the one the app uses.
 */
open class CallBlockProvider {
    /** The history entries with [result] (-1: every entry) whose date lies in (from, to]. */
    open fun getCallHistory(result: Int, from: Long, to: Long): ArrayList<CallRecord> =
        CallHistoryStore.getHistoryBetween(result, from, to)

    companion object {
        @JvmStatic
        val instance: CallBlockProvider
            get() = DefaultCallBlockProvider
    }
}
