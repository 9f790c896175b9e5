package app.state;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Holds a shared flag and a shared value reference.
 */
public abstract class SharedState {

    /**
     * Static, so one value is shared by all subclasses; atomics allow updates from several threads
     * without locking.
     */
    public static final java.util.concurrent.atomic.AtomicReference currentValue = new AtomicReference<Object>();
    /**
     * Starts false until something sets it.
     */
    public static final java.util.concurrent.atomic.AtomicBoolean initialized = new AtomicBoolean(false);

}
