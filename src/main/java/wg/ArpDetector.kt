/*
 * Holds one ARP check's thread, handler and result callback, and stops the thread on request.
 */
package wg

import android.os.HandlerThread

/**
 * One ARP spoofing check of the Wi-Fi checker: its thread, the handler that runs on it and the
 * callback that gets the verdict.
 */
class ArpDetector {
    var callback: ArpResultCallback? = null
    var thread: HandlerThread? = null
    lateinit var handler: ArpHandler

    /** Ends the check's thread. */
    fun quit() {
        // quitSafely lets messages that are already due run first; a null thread is ignored.
        thread?.quitSafely()
    }
}
