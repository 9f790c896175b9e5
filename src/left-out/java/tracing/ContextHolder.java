/*
 * Wraps one ContextNode in a holder whose field never changes after construction.
 */
package tracing;

import app.context.ContextNode;

public final class ContextHolder {
    public final ContextNode context;

    public ContextHolder(final ContextNode context) {
        this.context = context;
    }
}
