/*
 * Looks up the stored statuses for a URL in the background and hands the matching records to the
 * event's onResult.
 */
package malicious.url.feedback

import com.google.gson.internal.n_2
import com.pelsavio.tmmssuite.feedback.HandledURLDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import model.counter.UrlFeedbackEvent

class ProcessUrlJob(private val url: String?, private val provider: UrlFeedbackEvent) {
    fun run() {
        val database = HandledURLDatabase.instance
        val callback: (ArrayList<HandledURLEntity>) -> Unit = { list -> provider.onResult(list) }
        // A null or empty url launches nothing, so onResult is never called.
        if (!url.isNullOrEmpty()) {
            n_2.c().launch(context = Dispatchers.Default) {
                QueryUrlStatusJob(url, database, callback).run()
            }
        }
    }
}
