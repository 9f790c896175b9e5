/*
 * Runs one job on whichever thread executes it: the engine scan first, then the post-scan step.
 */
package app.scan.posttask

import android.content.pm.ApplicationInfo
import app.scan.AppScanInfo
import app.scan3.MarsScanner
import app.scan3.ScanListener

/**
 * One app or file to scan: the engine scans it, then [PostScanTask] records and reports the
 * result. A job without a listener is a real-time scan.
 */
class ScanJob(val target: AppScanInfo, val listener: ScanListener?) : Runnable {
    override fun run() {
        // With no package or application info the flags are 0, so the target counts as non-system.
        val flags = target.packageInfo?.applicationInfo?.flags ?: 0
        try {
            MarsScanner().scanFile(target, (flags and ApplicationInfo.FLAG_SYSTEM) != 0, listener == null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Still runs when the scan threw, since that exception is only printed.
        PostScanTask(target, listener).run()
    }
}
