/*
 * Records the wall-clock time of the latest change reported for one content URI and logs it. The
 * main-looper Handler makes onChange run on the main thread.
 */
package history

import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.os.Looper
import app.Utils

/**
 * Watches a browser's history provider (before Android 6) and notes each change.
 */
class HistoryObserver(private val context: Context, private val uri: Uri) :
    ContentObserver(Handler(Looper.getMainLooper())) {

    /**
     * Volatile, so a reader on another thread sees the latest time written on the main thread; it
     * stays 0 until the first change.
     */
    @Volatile
    var lastChange: Long = 0
        private set

    override fun onChange(selfChange: Boolean) {
        lastChange = System.currentTimeMillis()
        Utils.logDiagnosticTagged("HistoryObserver", "history changed: $uri")
    }
}
