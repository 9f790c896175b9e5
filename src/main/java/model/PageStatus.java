package model;

import app.callback.ResultCallback;

/**
 * A source of received data, handing it to its current listener.
 */
public interface PageStatus {
    /** True while delivery is held back. */
    boolean isExhausted();

    /** The listener the data goes to now, or null. */
    ResultCallback current();
}
