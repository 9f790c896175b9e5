/*
 * Joins strings for log lines and derives AES key sizes from the strength code.
 */
package v2;

/**
 * Joins a label and a value for log lines, and gives the sizes that belong to a zip AES key
 * strength (1: AES-128, 2: AES-192, 3: AES-256).
 */
public final class LogFormat {

    private LogFormat() {
    }

    public static String concat(String first, Object second) {
        // Plain string concatenation, so a null value appears as "null".
        return first + second;
    }

    public static String format(String label, Object value) {
        return label + value;
    }

    /** AES key length in bytes: 16, 24 or 32. */
    public static int getKeyLength(int keyStrength) {
        // Grows by 8 per step: 1 gives 16, 2 gives 24 and 3 gives 32; only those codes give the
        // listed sizes.
        return 8 + 8 * keyStrength;
    }

    /** MAC key length in bytes; the same as the AES key length. */
    public static int getMacLength(int keyStrength) {
        return getKeyLength(keyStrength);
    }
}
