/*
 * A Thread named device-check that runs the task it is given; instanceRef is a static
 * WeakReference, so holding it does not keep a finished thread alive.
 */
package scanning;

import java.lang.ref.WeakReference;

/**
 * The thread that runs the device checks of the scan screen. The last one started is kept weakly.
 */
public final class ScanThread extends Thread {
    public static WeakReference<ScanThread> instanceRef;

    public ScanThread(Runnable task) {
        super(task, "device-check");
    }
}
