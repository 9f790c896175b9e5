/*
 * Each method assumes the owner type of one kind. onValue casts owner to
 * SafetyNetBlockingActivity, and insertLogHistory casts it to LogHistoryDbHelper. Calling a method
 * on a holder of the wrong kind fails on that cast. getInstance lazily builds the single kind-12
 * holder with double-checked locking.
 */
package app.feature

import android.content.ContentValues
import android.content.Context
import app.AppContextHolder
import app.Utils
import callback.IntListener
import com.pelsavio.tmmssuite.consumer.login.ui.SafetyNetBlockingActivity
import com.pelsavio.tmmssuite.service.PreferenceHelper
import log.db.LogHistoryDbHelper

/**
 * A small holder whose role depends on [kind]:
 * - 9: the SafetyNet blocking screen's status listener (j_2.d): status 1 (service recovered) or
 *   2 (token expired) lets the user leave the blocking screen; 0 keeps it.
 * - 12 (getInstance): the log collector's history ("logCollector.db", table log_history).
 * - 13: the empty root value of app.context nodes.
 */
class TaggedWrapper(@JvmField val owner: Any?, @JvmField val kind: Int) : IntListener {

    constructor(kind: Int) : this(null, kind)

    override fun onValue(value: Int) {
        val activity = owner as SafetyNetBlockingActivity
        Utils.logSevereTagged("Safetynet", "blocking screen: status = $value")
        // Every status is logged. Only 1 or 2 sets the leave flag, and the flag is set before the
        // activity is finished.
        if (value == 1 || value == 2) {
            PreferenceHelper.getInstance(AppContextHolder.context).setShouldLeaveSafetynet(true)
            SafetyNetBlockingActivity.finishWithResult(activity)
        }
    }

    /** Adds one collected-log entry (the upload token and its time); returns the row id or -1. */
    fun insertLogHistory(time: Long, token: String?): Long {
        val helper = owner as LogHistoryDbHelper
        val values = ContentValues()
        values.put("Token", token)
        // logTime is stored as the decimal text of time, so 12345 becomes "12345".
        values.put("logTime", time.toString())
        return helper.writableDatabase.insert("log_history", null, values)
    }

    companion object {
        /**
         * Volatile makes the write done inside synchronized visible to the unlocked first read.
         */
        @Volatile
        private var logHistory: TaggedWrapper? = null

        /** The log history store (one per process). */
        @JvmStatic
        fun getInstance(context: Context): TaggedWrapper =
            logHistory ?: synchronized(this) {
                // The second null check inside the lock stops two racing threads from building two
                // helpers. Context arguments of later calls are ignored.
                logHistory ?: TaggedWrapper(LogHistoryDbHelper(context.applicationContext), 12).also { logHistory = it }
            }
    }
}
