/*
 * Writes one handled-URL record inside a database transaction, keyed by the URL's Base64 form.
 */
package malicious.url.feedback

import android.util.Base64
import com.pelsavio.tmmssuite.feedback.HandledURLDatabase

// Saves the Base64 form of the URL together with its status and the current time.
class StoreEncodedUrlJob(private val url: String, private val database: HandledURLDatabase, private val status: Int) {
    fun run() {
        try {
            val encodedURL = String(Base64.encode(url.toByteArray(), 0), Charsets.UTF_8)
            val dao = database.getHandledUrlDao()
            // The status passes through a_2.g before it is stored; the timestamp is wall-clock
            // milliseconds.
            val handledURLEntity = HandledURLEntity(encodedURL, kotlinx.serialization.json.internal.a_2.g(status), System.currentTimeMillis())
            dao.db.assertNotSuspendingTransaction()
            // setTransactionSuccessful is reached only if the insert succeeds; endTransaction in
            // finally then commits, or rolls back when the transaction was not marked.
            dao.db.beginTransaction()
            try {
                dao.insertAdapter.insert(handledURLEntity)
                dao.db.setTransactionSuccessful()
            } finally {
                dao.db.endTransaction()
            }
        } catch (e: Exception) {
            // Any failure, including one from the insert, is printed and swallowed, and the caller
            // gets no report of it.
            e.printStackTrace()
        }
    }
}
