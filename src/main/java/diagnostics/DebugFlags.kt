/*
 * Global diagnostic switches kept in a Kotlin object, so Java sees them as static fields and
 * methods. trackingCategory is shared mutable state that any caller can overwrite.
 */
package diagnostics

import android.content.Context
import android.content.pm.ApplicationInfo
import app.util.BillingLogger

/**
 * Switches of the app's diagnostics: the scan tracking category, the debug log collection, and
 * whether this is a debug build (the debug tools work only there).
 */
object DebugFlags {
    /** What the debug tools say on other builds. */
    const val NOT_AVAILABLE = "Not available for non-debug builds."

    /** The category of the scan being tracked (null: none). */
    @JvmField
    var trackingCategory: String? = null

    /**
     * Nested classes give only their own simple name, without the outer class.
     */
    @JvmStatic
    fun tagOf(cls: Class<*>): String = cls.simpleName

    /** Asks (or stops asking) the debug log to collect for support. */
    @JvmStatic
    fun setCollectingLog(context: Context?, collecting: Boolean) {
        BillingLogger.collectRequested = collecting
    }

    /** The installed package is debuggable. */
    @JvmStatic
    fun isDebugBuild(context: Context): Boolean =
        (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
}
