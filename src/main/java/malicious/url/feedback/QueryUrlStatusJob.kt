/*
 * Finds the stored records for one URL and passes them to a callback.
 */
package malicious.url.feedback

import android.util.Base64
import com.google.gson.internal.n_2
import com.pelsavio.tmmssuite.feedback.HandledURLDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class QueryUrlStatusJob(private val url: String, private val database: HandledURLDatabase, private val callback: (ArrayList<HandledURLEntity>) -> Unit) {
    fun run() {
        try {
            // Uses the same Base64 expression as StoreEncodedUrlJob, so lookups match the keys
            // written there.
            val encodedURL = String(Base64.encode(url.toByteArray(), 0), Charsets.UTF_8)
            val statusList = database.getHandledUrlDao().findByEncodedUrl(encodedURL)
            // The result is delivered on the main thread.
            n_2.c().launch(context = Dispatchers.Main) {
                callback(statusList)
            }
        } catch (e: Exception) {
            // If encoding or the query throws, the error is printed and the callback never runs.
            e.printStackTrace()
        }
    }
}
