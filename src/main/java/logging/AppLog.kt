/*
 * Thin static wrappers over android.util.Log. The untagged calls use the fixed tag, and the tagged
 * ones pass the caller's tag through.
 */
package logging

import android.util.Log

/**
 * Log lines of the scan and main screens, under the "TMMS" tag unless one is given.
 */
object AppLog {
    private const val TAG = "TMMS"

    @JvmStatic
    fun debug(message: String) {
        Log.d(TAG, message)
    }

    @JvmStatic
    fun info(message: String) {
        Log.i(TAG, message)
    }

    @JvmStatic
    fun warn(message: String) {
        Log.w(TAG, message)
    }

    @JvmStatic
    fun log(message: String) {
        // Same level as info: both write at info level.
        Log.i(TAG, message)
    }

    @JvmStatic
    fun logSevere(message: String) {
        Log.e(TAG, message)
    }

    @JvmStatic
    fun logSevereTagged(tag: String, message: String) {
        Log.e(tag, message)
    }

    @JvmStatic
    fun logRed(tag: String, message: String) {
        // logRed writes at error level and logOrange at warning level; the colour names do not
        // change the level.
        Log.e(tag, message)
    }

    @JvmStatic
    fun logOrange(tag: String, message: String) {
        Log.w(tag, message)
    }

    @JvmStatic
    fun getLogTag(type: Class<*>): String = type.simpleName
}
