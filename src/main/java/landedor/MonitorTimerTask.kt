/*
 * A TimerTask whose kind picks the work: an entry check queued through LandeDorUtil.runTask, or a
 * foreground-app probe. The probe reads the last 30 seconds of usage events, keeps the latest
 * qualifying foreground package and launches ForegroundChangeBlock for it on the main dispatcher.
 * ForegroundMonitor.isChecking keeps runs from overlapping, and hasChecked is set after every run
 * of that kind.
 */
package landedor

import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import com.google.android.exoplayer2.analytics.LandeDorEntryCheck
import com.google.gson.internal.n_2
import app.worker.ResultCallback
import app.worker.A11yChangeInfo
import app.worker.ForegroundChangeBlock
import app.worker.ForegroundMonitor
import java.util.TimerTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MonitorTimerTask : TimerTask {

    companion object {
        const val KIND_DEFAULT = 0
    }

    @JvmField
    val kind: Int

    constructor(kind: Int) {
        this.kind = kind
    }

    /**
     * Kind 0 runs LandeDorEntryCheck(1) and kind 1 updates and runs LandeDorEntryCheck(2); any other kind performs the
     * foreground check.
     */
    override fun run() {
        when (kind) {
            KIND_DEFAULT -> {
                LandeDorUtil.runTask(LandeDorEntryCheck(1))
            }
            1 -> {
                LandeDorHelper.update()
                LandeDorUtil.runTask(LandeDorEntryCheck(2))
            }
            else -> {
                // A run that finds a scan in progress skips the scan but still sets hasChecked
                // below.
                if (!ForegroundMonitor.isChecking) {
                    ForegroundMonitor.isChecking = true
                    // Every registered ResultCallback is cancelled before a new scan.
                    for (entry in ForegroundMonitor.listeners.entries) {
                        (entry.value as ResultCallback).cancel()
                    }
                    val currentTimeMillis = System.currentTimeMillis()
                    // The window spans 30 s before to 10 s after now: at now = 100000 ms it covers
                    // 70000 to about 110000.
                    val events = (ForegroundMonitor.usageStatsManager.value as UsageStatsManager)
                        .queryEvents(currentTimeMillis - 30000, System.currentTimeMillis() + 10000)
                    val event = UsageEvents.Event()
                    var packageName: String? = null
                    var className: String? = null
                    var count = 0
                    while (events.getNextEvent(event)) {
                        val next = count + 1
                        // The check comes before processing, so 201 events are read; a 202nd event
                        // clears the result and yields no foreground app.
                        if (count > 200) {
                            packageName = null
                            className = null
                            break
                        }
                        val eventPackage = event.packageName
                        if (!eventPackage.isNullOrEmpty()) {
                            val eventType = event.eventType
                            // 1: moved to foreground, 2: moved to background
                            if (eventType != 1) {
                                // "none" is non-empty, so a background event still yields
                                // A11yChangeInfo("none", "none").
                                if (eventType == 2 && packageName == event.packageName) {
                                    packageName = "none"
                                    className = "none"
                                }
                            } else {
                                val eventClass = event.className
                                // Foreground events from these launcher classes leave the current
                                // candidate unchanged.
                                if (!eventClass.startsWith("com.google.android.launcher.GEL", false)) {
                                    val eventClass1 = event.className
                                    if (!eventClass1.startsWith("com.google.android.apps.nexuslauncher", false)) {
                                        // The settings intelligence package is reported as
                                        // com.android.settings with an empty class name.
                                        packageName = if (event.packageName == "com.google.android.settings.intelligence")
                                            "com.android.settings" else event.packageName
                                        className = if (event.packageName == "com.google.android.settings.intelligence")
                                            "" else event.className
                                    }
                                }
                            }
                        }
                        count = next
                    }
                    // Later events overwrite earlier ones, so the last qualifying event in the
                    // window wins.
                    val foregroundApp = if (!packageName.isNullOrEmpty()) {
                        A11yChangeInfo(packageName, className)
                    } else {
                        null
                    }
                    if (foregroundApp != null) {
                        val appPackage = foregroundApp.packageName
                        if (!appPackage.isNullOrEmpty()) {
                            // ForegroundChangeBlock implements the suspend block itself
                            @Suppress("UNCHECKED_CAST")
                            val block = ForegroundChangeBlock(foregroundApp, null) as suspend CoroutineScope.() -> Unit
                            // The block runs through the scope returned by n_2.c() on
                            // Dispatchers.Main.immediate.
                            n_2.c().launch(Dispatchers.Main.immediate, block = block)
                        }
                    }
                    // The guard is cleared only after the launch, so the next timer run can scan
                    // again.
                    ForegroundMonitor.isChecking = false
                }
                ForegroundMonitor.hasChecked = true
            }
        }
    }

}
