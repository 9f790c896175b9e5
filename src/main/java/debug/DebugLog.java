/*
 * Stateless static helpers. The logging wrappers join a prefix and a value before passing them to
 * Utils; there are also small string joiners, a database checkpoint probe, and fixed mappings from
 * codes to names and values. The private constructor keeps the class from being instantiated.
 */
package debug;

import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.HashSet;
import java.util.Map;

import app.Utils;

/**
 * Small shared helpers: tagged log lines made of a prefix and a value, string building, and the
 * names and values behind the app's level and status codes.
 */
public final class DebugLog {

    private DebugLog() {
    }

    /** Logs prefix + value under tag at debug level. */
    public static void log(String prefix, Object value, String tag) {
        // String concatenation turns a null value into "null" rather than throwing; for example,
        // prefix "count=" with null logs "count=null".
        Utils.logDiagnosticTagged(tag, prefix + value);
    }

    /** Logs prefix + value under tag at warning level. */
    public static void logWarning(String prefix, Object value, String tag) {
        Utils.logWarningTagged(tag, prefix + value);
    }

    public static void logDebug(String tag, String message) {
        Utils.logDiagnosticTagged(tag, message);
    }

    /** Logs one value on its own, at debug level. */
    public static void log(Object value) {
        // String.valueOf writes null as the text "null".
        Utils.logDiagnostic(String.valueOf(value));
    }

    /** The code as shown on the debug screen. */
    public static String codeText(int code) {
        return String.valueOf(code);
    }

    public static String concat(String first, Object second) {
        return first + second;
    }

    public static String concat(String first, Object second, String third) {
        return first + second + third;
    }

    public static String concat(String first, Object second, String third, Object fourth) {
        return first + second + third + fourth;
    }

    /** A builder that already holds first and second, for callers to append to. */
    public static StringBuilder builder(String first, String second) {
        // For example, builder("a", "b") starts out holding "ab".
        return new StringBuilder(first).append(second);
    }

    /** Appends value and suffix to builder and returns the whole text. */
    public static String appendAndBuild(StringBuilder builder, Object value, String suffix) {
        return builder.append(value).append(suffix).toString();
    }

    /**
     * Runs the checkpoint query and tells whether the database is inside a transaction, in which
     * case the caller must not VACUUM.
     */
    public static boolean checkpoint(SupportSQLiteDatabase db, String sql) {
        // The cursor is closed at once; only the effect of running sql matters here.
        db.query(sql).close();
        return db.inTransaction();
    }

    /** Puts value under key, then returns a new empty set of the given capacity. */
    public static <V> HashSet putAndCreateSet(Map<String, V> map, String key, V value, int capacity) {
        // The returned set has no link to map; capacity only sets its initial size.
        map.put(key, value);
        return new HashSet(capacity);
    }

    /** Name of a scan status: 1 started, 2 finished, 3 stopped. */
    public static String scanStatusName(int status) {
        // Any code outside 1 to 3, including 0 and negative values, maps to UNKNOWN.
        switch (status) {
            case 1:
                return "START";
            case 2:
                return "FINISH";
            case 3:
                return "STOP";
            default:
                return "UNKNOWN";
        }
    }

    /** The value stored for an SD card scan option (1 or 2). */
    public static int sdCardOptionValue(int option) {
        return option;
    }

    /** Index of a protection level (1 low, 2 normal, 3 high): 0, 1 or 2. */
    public static int toLevelIndex(int protectionLevel) {
        // There is no range check: level 3 gives 2, but level 0 gives -1.
        return protectionLevel - 1;
    }

    /**
     * The lowest app risk level that a protection level reports as a privacy risk: the higher
     * the protection, the lower the threshold.
     */
    public static int riskThreshold(int protectionLevel) {
        // Level 1 gives 3 and level 3 gives 1; every other value, including 2 and out-of-range
        // codes, gives 2.
        switch (protectionLevel) {
            case 1:
                return 3;
            case 3:
                return 1;
            default:
                return 2;
        }
    }
}
