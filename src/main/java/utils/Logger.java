/*
 * Thin wrappers that write info and debug lines to the Android log under the given tag.
 */
package utils;

import android.util.Log;

/**
 * Log lines of the optimizer.
 */
public final class Logger {
    private Logger() {
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
