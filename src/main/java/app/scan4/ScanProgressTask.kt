/*
 * Casts the listener's target to the scan activity, so any other target type throws
 * ClassCastException when run.
 */
package app.scan4

import com.pelsavio.tmmssuite.consumer.scanner.DeviceScanActivity

/**
 * Shows one progress report on the scan screen: kind 1 a new percent, kind 0 the end of the scan.
 */
class ScanProgressTask(private val listener: ScanProgressListener, private val value: Int, private val kind: Int) : Runnable {
    override fun run() {
        val activity = listener.target as DeviceScanActivity
        // Any kind other than 1 is treated as the end of the scan.
        if (kind == 1) {
            activity.progressValue = value
            activity.updateScanProgress(7)
        } else {
            activity.updateScanProgress(8)
        }
    }
}
