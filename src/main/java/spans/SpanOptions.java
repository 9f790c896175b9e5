/*
 * Wraps a span's option byte; isSampled tests bit 0, so DEFAULT (0) is unsampled and 3 is sampled.
 */
package spans;

/**
 * The option bits of a span; bit 0 means sampled.
 */
public final class SpanOptions {
    public static final byte DEFAULT = 0;

    public final byte options;

    public SpanOptions(byte options) {
        this.options = options;
    }

    public boolean isSampled() {
        return (options & 1) != 0;
    }
}
