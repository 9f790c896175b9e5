/*
 * A Runnable whose run branches on kind. Kind 2 calls UrlUtils.getComponent and prints any
 * failure; every other kind, not only 6, runs the SMS check.
 */
package app.task

import android.content.Context
import android.net.Uri
import app.url.UrlUtils
import sms.fraud.SmsContentObserver

/**
 * Background work on the app context, by [kind]:
 * - 2: opens the app data repositories (the app check's threat records) off the main thread, so
 *   the first check does not wait for the database;
 * - 6: an SMS arrived (the SMS store changed): the newest inbox message is checked for fraud,
 *   one check at a time.
 */
class BackgroundTask(private val context: Context, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            2 -> {
                try {
                    UrlUtils.getComponent(context)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            else -> checkNewestSms()
        }
    }

    private fun checkNewestSms() {
        // If a check is already running, this call returns at once and its message is not queued.
        if (!SmsContentObserver.isSyncing.compareAndSet(false, true)) return
        try {
            // A null cursor leaves through the return, and finally still clears the flag.
            val cursor = context.contentResolver.query(
                Uri.parse("content://sms/inbox"), arrayOf("address", "body"), null, null, "date DESC"
            ) ?: return
            cursor.use {
                // Rows are sorted by date descending, so the first one is the newest inbox
                // message. An empty inbox reports nothing.
                if (it.moveToFirst()) {
                    val address = it.getString(it.getColumnIndexOrThrow("address"))
                    val body = it.getString(it.getColumnIndexOrThrow("body"))
                    SmsContentObserver.reportSms(body, address)
                }
            }
        } catch (e: Exception) {
            // No SMS permission, or no SMS store on this device.
            e.printStackTrace()
        } finally {
            // Cleared on every path; otherwise every later check would be skipped.
            SmsContentObserver.isSyncing.set(false)
        }
    }
}
