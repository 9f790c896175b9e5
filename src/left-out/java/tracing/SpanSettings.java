/*
 * Holds a span's end status in two final fields that are set once in the constructor.
 */
package tracing;

/**
 * The status a span ends with: a code and an optional description.
 */
public final class SpanSettings {
    public final int code;
    public final String description;

    public SpanSettings(int code, String description) {
        this.code = code;
        this.description = description;
    }
}
