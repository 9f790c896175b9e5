/*
 * Builds log tags as "TMMS-" followed by a class's simple name.
 */
package util;

public final class TagHelper {
    private TagHelper() {
    }

    /** The log tag of a class: "TMMS-" and its simple name. */
    public static String tagOf(Class<?> cls) {
        return "TMMS-" + cls.getSimpleName();
    }
}
