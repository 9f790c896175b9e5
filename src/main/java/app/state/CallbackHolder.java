/*
 * A mutable, untyped slot: callback is null unless it is passed in or set later.
 */
package app.state;

/** Holds the callback a pending socket operation reports to. */
public final class CallbackHolder {
    public Object callback;

    public CallbackHolder() {
    }

    public CallbackHolder(Object callback) {
        this.callback = callback;
    }
}
