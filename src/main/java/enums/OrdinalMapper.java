/*
 * Static conversions between 1-based codes and 0-based indexes, with no range checks. For example,
 * ordinal(3) is 2, ordinal(0) gives -1, and getOrdinals(3) yields {1, 2, 3}.
 */
package enums;

/**
 * The app keeps its enum constants as ints numbered from 1 in declaration order. These helpers
 * turn such a value into the index a switch uses.
 */
public final class OrdinalMapper {

    private OrdinalMapper() {
    }

    /** The 0-based ordinal of a constant numbered from 1. */
    public static int ordinal(int value) {
        return value - 1;
    }

    /** The 1-based branch a when over the constants in declaration order takes: the value itself. */
    public static int mapType(int value) {
        return value;
    }

    /** All constants of an enum with count constants: 1 to count. */
    public static int[] getOrdinals(int count) {
        // A count of zero gives an empty array; a negative count throws
        // NegativeArraySizeException.
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = i + 1;
        }
        return values;
    }
}
