/*
 * Static-only utility whose private constructor blocks instances; hashOf returns Integer.hashCode,
 * which for an int is the int itself.
 */
package enums;

/**
 * Helpers of the enums the app stores as int codes.
 */
public final class EnumSupport {
    private EnumSupport() {
    }

    /** Hash of an int-coded enum constant: the code's own hash. */
    public static int hashOf(int code) {
        return Integer.hashCode(code);
    }
}
