/*
 * Shared static flags between the lock screen and the lock thread. All start false, and the class
 * cannot be instantiated.
 */
package lockphone;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The state of the lost device lock: whether its lock screen runs and may be left, and what the
 * lock thread (LockPhoneMonitor) should do on each pass.
 */
public final class LockState {
    private LockState() {
    }

    /** The lock thread keeps going while this is set. */
    public static volatile boolean running = false;

    /** The lock screen controls are to be refreshed. */
    public static volatile boolean refreshRequested = false;

    /** The lock screen may be left (the device was unlocked). */
    public static final AtomicBoolean canLeave = new AtomicBoolean(false);

    /** The lock is re-applied periodically. */
    public static volatile boolean periodicEnabled = false;

    /** A lock screen is closing; a new one started meanwhile closes at once. */
    public static final AtomicBoolean closing = new AtomicBoolean(false);

    /** The lock screen offers "report a problem" (sending the logs). */
    public static volatile boolean reportBugEnabled = false;
}
