package diagnostics

import android.content.Context
import app.util.BillingLogger

/**
 * Switches of the app's diagnostics: the scan tracking category and the debug log collection.
 */
object DebugFlags {
    /** The category of the scan being tracked (null: none). */
    @JvmField
    var trackingCategory: String? = null

    @JvmStatic
    fun tagOf(cls: Class<*>): String = cls.simpleName

    /** Asks (or stops asking) the debug log to collect for support. */
    @JvmStatic
    fun setCollectingLog(context: Context?, collecting: Boolean) {
        BillingLogger.collectRequested = collecting
    }
}
