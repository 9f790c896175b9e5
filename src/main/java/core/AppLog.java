/*
 * Forwards log lines to DebugLog: severe ones to logWarning, which takes the message first and the
 * tag last, and notices to logDebug, which takes the tag first.
 */
package core;

import debug.DebugLog;

/** Log lines of the app helpers; all go to DebugLog under the tag "AppLog" unless one is given. */
public final class AppLog {
    private AppLog() {
    }

    public static void logSevereTagged(String tag, String message) {
        DebugLog.logWarning(message, "", tag);
    }

    public static void logSevere(String message) {
        DebugLog.logWarning(message, "", "AppLog");
    }

    public static void logNotice(String message) {
        DebugLog.logDebug("AppLog", message);
    }
}
