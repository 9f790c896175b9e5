/*
 * Builds log tags as "MPA-" followed by a class's simple name.
 */
package util;

public final class LogUtils {
    private LogUtils() {
    }

    /** The log tag of an MPA class: "MPA-" and its simple name. */
    public static String getLogTag(Class<?> cls) {
        return "MPA-" + cls.getSimpleName();
    }
}
