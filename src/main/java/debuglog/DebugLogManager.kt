/*
 * Wraps BillingLogger's static log-folder helpers; the companion methods need no instance.
 */
package debuglog

import android.content.Context
import app.util.BillingLogger
import java.io.File

/**
 * The app's debug log files (kept by BillingLogger), as the chat SDK asks for them.
 */
class DebugLogManager(context: Context) {
    private val logger = BillingLogger(context)

    companion object {
        /** Deletes the debug log files (type: the log type of the request, 100 = general). */
        @JvmStatic
        fun clear(type: Int) {
            BillingLogger.listLogFiles()?.forEach { it.delete() }
        }

        @JvmStatic
        fun logDir(): String = BillingLogger.getLogFolder()

        /** The newest log file's name, "" without one. */
        @JvmStatic
        fun logFileName(): String =
            BillingLogger.listLogFiles()?.maxByOrNull { it.lastModified() }?.name ?: ""
    }
}
