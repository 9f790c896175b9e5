/*
 * Writes a long as 16 lower-case hex digits into dest[offset] through dest[offset+15], most
 * significant digit first. For example, 0x1f gives fifteen '0' characters and then "1f", and dest
 * must have room for all 16.
 */
package spans;

/**
 * Writes 16 lower-case hex digits of an id half into a char array.
 */
public final class IdWriter {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private IdWriter() {
    }

    /** Writes the id half 0 at offset. */
    public static void write(char[] dest, int offset) {
        write(0L, dest, offset);
    }

    public static void write(long value, char[] dest, int offset) {
        for (int i = 15; i >= 0; i--) {
            dest[offset + i] = HEX[(int) (value & 0xf)];
            value >>>= 4;
        }
    }
}
