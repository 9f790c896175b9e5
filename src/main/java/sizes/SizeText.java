/*
 * Holds a size as number text and unit text; toString joins them with a space and prints "null"
 * for any part not yet set.
 */
package sizes;

/**
 * A size as text: the number and its unit ("1.5", "MB").
 */
public final class SizeText {
    public final int kind;
    public String value;
    public String unit;

    public SizeText(int kind) {
        this.kind = kind;
    }

    @Override
    public String toString() {
        return value + " " + unit;
    }
}
