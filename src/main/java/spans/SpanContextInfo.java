/*
 * Bundles a span's 128-bit trace id, split into high and low 64-bit halves, with its 64-bit span
 * id and its option bits; every field is fixed at construction.
 */
package spans;

/**
 * The identity of a span as sent to other services: trace id halves, span id and options.
 */
public final class SpanContextInfo {
    public final long traceIdHigh;
    public final long traceIdLow;
    public final long spanId;
    public final SpanOptions options;

    public SpanContextInfo(long traceIdHigh, long traceIdLow, long spanId, SpanOptions options) {
        this.traceIdHigh = traceIdHigh;
        this.traceIdLow = traceIdLow;
        this.spanId = spanId;
        this.options = options;
    }
}
