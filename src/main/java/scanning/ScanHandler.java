/*
 * A Handler bound to the main looper, so whatever it runs executes on the UI thread.
 */
package scanning;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the scan screen's delayed tasks on the main thread.
 */
public final class ScanHandler extends Handler {
    public ScanHandler() {
        super(Looper.getMainLooper());
    }
}
