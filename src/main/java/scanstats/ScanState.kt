/*
 * Forwards to state held in ScanAgent; running returns ScanAgent's own AtomicBoolean, not a copy
 * of it.
 */
package scanstats

import app.scan2.ScanAgent
import java.util.concurrent.atomic.AtomicBoolean

/**
 * State of the scan in progress, as ScanAgent keeps it.
 */
object ScanState {
    @JvmStatic
    val running: AtomicBoolean
        get() = ScanAgent.running

    /**
     * The scan is over: nothing is finishing and nothing waits in the queue.
     */
    @JvmStatic
    fun clear() {
        ScanAgent.finishing.set(false)
        ScanAgent.pendingItems.clear()
    }
}
