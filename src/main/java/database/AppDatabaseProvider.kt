/*
 * Holds one shared catalog parser and starts pattern updates by sending an intent to
 * UpdatePatternService. The parser is created the first time it is asked for, and every caller
 * then gets that same instance. initDatabase passes its arguments as intent extras and turns any
 * failure to start the service into false.
 */
package database

import android.content.Context
import android.content.Intent
import app.ralvelix.RalveLixParser
import com.pelsavio.tmmssuite.scan.internal.update.UpdatePatternService

/**
 * Entry points of the pattern data: the parser of the vulnerability and privacy catalog, and the
 * start of a pattern update.
 */
object AppDatabaseProvider {
    /**
     * The `lazy` delegate builds the parser on the first getInstance call, with synchronized
     * initialization by default, so concurrent first calls still get one instance.
     */
    private val parser: RalveLixParser by lazy { RalveLixParser() }

    /** The catalog parser; reset() reloads the catalog, e.g. for a new language. */
    @JvmStatic
    fun getInstance(): RalveLixParser = parser

    /**
     * Starts a pattern update with this reason (1 automatic, 2 retry); false when the update
     * service could not be started.
     */
    @JvmStatic
    fun initDatabase(context: Context, reason: Int, firstTrigger: Boolean): Boolean {
        val intent = Intent(context, UpdatePatternService::class.java)
        intent.putExtra("update_reason", reason)
        intent.putExtra("first_trigger", firstTrigger)
        // startService returns null when no matching service can be found, which gives false here.
        return try {
            context.startService(intent) != null
        } catch (e: IllegalStateException) {
            e.printStackTrace()
            false
        }
    }
}
