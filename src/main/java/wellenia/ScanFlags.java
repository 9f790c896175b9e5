/*
 * Process-wide scan flags: an atomic scanning marker set to false at class initialization, and a
 * plain autoSyncEnabled switch.
 */
package wellenia;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class ScanFlags {
    public static final AtomicBoolean scanning;

    static {
        scanning = new AtomicBoolean(false);
    }

    public static boolean autoSyncEnabled = true;
}
