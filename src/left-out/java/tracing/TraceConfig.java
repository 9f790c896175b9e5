/*
 * Bundles the options for ending a span in two final fields; sampleToLocalSpanStore is a boxed
 * Boolean, so the constructor also accepts null.
 */
package tracing;

/**
 * Options for ending a span: whether it is kept in the local span store, and its status.
 */
public final class TraceConfig {
    public final Boolean sampleToLocalSpanStore;
    public final SpanSettings status;

    public TraceConfig(Boolean sampleToLocalSpanStore, SpanSettings status) {
        this.sampleToLocalSpanStore = sampleToLocalSpanStore;
        this.status = status;
    }
}
