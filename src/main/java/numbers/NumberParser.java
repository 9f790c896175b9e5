/*
 * Lenient long parsing: surrounding whitespace is trimmed, and null, empty, non-numeric or
 * out-of-range text gives 0. For example, " 42 " gives 42 and "4x" gives 0.
 */
package numbers;

/** Parses ids kept as text. */
public final class NumberParser {
    private NumberParser() {
    }

    /** The digits of the text as a long; 0 when the text holds no number. */
    public static long parseLongId(String text) {
        if (text == null) {
            return 0L;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
