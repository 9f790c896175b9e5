/*
 * Times scan-test runs from coroutines. Each run waits for or performs the scan work off the main
 * thread and writes the elapsed milliseconds to the holder's timestamp. It then switches to the
 * main dispatcher to update the result text and reset the run state.
 */
package app.ui.handlers

import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.widget.TextView
import app.scan.AppScanInfo
import app.scan.posttask.ScanJob
import app.scan2.ScanAgent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import scantest.ActivityHolder
import scantest.ScanTestHolder
import java.io.File

/**
 * Scan test page, manual scan (ClickHandler kind 14): waits for the scan that was just started to
 * begin and end, then shows how long it took.
 */
suspend fun runScanTest(holder: ScanTestHolder) {
    val start = System.currentTimeMillis()
    // Gives the scan up to 3000 ms to start, checking every 50 ms. If it never starts, the run
    // goes on and reports about 3000 ms.
    while (!ScanAgent.isActive() && System.currentTimeMillis() - start < 3000L) {
        delay(50L)
    }
    while (ScanAgent.isActive()) {
        // Polling every 200 ms makes the end time accurate to about 200 ms, and the wait for the
        // start is included in the total.
        delay(200L)
    }
    holder.timestamp.set(System.currentTimeMillis() - start)
    withContext(Dispatchers.Main) {
        (holder.binding.scanHintText as TextView).text = "Scan finished in ${holder.timestamp.get()} ms"
        (holder.binding.scanStatusText as TextView).text = ""
        holder.started = false
    }
}

/**
 * Scan test page, real-time check (ClickHandler kind 15): scans every installed app that is not a
 * system app the way a newly installed package is scanned, one after the other, then shows how
 * many were checked and how long it took, and turns the run button on again.
 */
suspend fun runRealtimeCheck(holder: ActivityHolder) {
    val start = System.currentTimeMillis()
    var count = 0
    withContext(Dispatchers.IO) {
        val pm = holder.activity.packageManager
        @Suppress("DEPRECATION")
        for (packageInfo in pm.getInstalledPackages(PackageManager.GET_SIGNATURES)) {
            val applicationInfo = packageInfo.applicationInfo ?: continue
            if ((applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM) != 0) continue
            val info = AppScanInfo()
            info.apkFile = File(applicationInfo.sourceDir)
            info.packageInfo = packageInfo
            info.scanType = "RealTimeScan"
            // run is called directly, so each job returns before the next package is taken, and
            // count rises only after a job returns.
            ScanJob(info, null).run()
            count++
        }
    }
    holder.timestamp.set(System.currentTimeMillis() - start)
    // Views are touched only after switching back to the main dispatcher.
    withContext(Dispatchers.Main) {
        (holder.binding.realtimeHintText as TextView).text =
            "Checked $count apps in ${holder.timestamp.get()} ms"
        holder.engineLazy.value.engine.isEnabled = true
        holder.running.set(false)
    }
}
