/*
 * Joins a prefix and a value into one debug log line; a null prefix or value appears as the text
 * null.
 */
package logutil

import app.Utils

object ConcatLog {
    /** Logs the two parts joined, at debug level, under the tag. */
    @JvmStatic
    fun debug(prefix: String?, value: Any?, tag: String) {
        Utils.logDebug(tag, prefix + value)
    }
}
