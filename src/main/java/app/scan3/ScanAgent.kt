/*
 * Tracks one scan's progress and publishes it. Each finished file raises completed, recomputes a
 * percentage that never goes down, posts progress events to two event buses and, once every file
 * is done, counts down the shared ready latch that the start job and cancelScan also use. The
 * companion holds the current agent, handed out through AgentLock, along with that latch and a
 * read-write lock. total has to be set before the first finishedOneFile, because the percentage
 * and the completion check both use it.
 */
package app.scan3

import app.Utils
import events.CoroutineScopes
import events.EventBus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.pkginfo.ScanProgressEvent
import app.pkginfo.StatusInfo
import app.scan2.ScanSettings
import app.scan2.ScanStats
import services.AppServiceLocator
import java.util.concurrent.CountDownLatch
import java.util.concurrent.locks.ReentrantReadWriteLock

class ScanAgent : ScanListener {

    companion object {
        @JvmField
        var readyLatch: CountDownLatch? = null

        @JvmField
        val rwLock: ReentrantReadWriteLock = ReentrantReadWriteLock()

        lateinit var agent: ScanAgent

        /**
         * Lets callers test the lateinit agent without the UninitializedPropertyAccessException
         * that reading it would throw.
         */
        internal fun hasAgent(): Boolean = ::agent.isInitialized

        /**
         * Stops the running manual scan: the apps and files not scanned yet are dropped, and the
         * scan ends as if the rest were done.
         */
        @JvmStatic
        fun cancelScan() {
            ResourceCache.instance.value.queue.clear()
            // Counting down to zero releases every thread waiting on the latch, however many
            // counts were left.
            readyLatch?.let { latch ->
                while (latch.count > 0) latch.countDown()
            }
        }

        /** Hands out the agent of the current scan; a new one when no scan is running. */
        @JvmField
        val scanLock = AgentLock()
    }

    class AgentLock {
        @Synchronized
        fun getInstance(): ScanAgent {
            // A fresh agent replaces the old one when none exists yet or when the scan2 running
            // flag is false, so a new scan starts with zeroed counters while a running scan keeps
            // sharing one instance.
            if (!hasAgent() || !app.scan2.ScanAgent.running.get()) {
                agent = ScanAgent()
            }
            return agent
        }

        @Synchronized
        fun current(): ScanAgent = if (hasAgent()) agent else getInstance()
    }

    @JvmField
    var total = 0
    @JvmField
    var completed = 0
    @JvmField
    var progress = 0
    val privacyAvailable: Boolean
    var privacyStopped = false
    var privacyEnabled: Boolean
    var finished = false
    @JvmField
    var sessionTag: String? = null
    @JvmField
    var sessionId: String? = null
    var startTimeMillis: Long = 0
    var scanCostTime = 0L
    var networkErrors = 0

    /**
     * Privacy scanning starts enabled and is turned off only when SD-card scanning is on and its
     * option is anything other than 2.
     */
    init {
        privacyAvailable = ScanSettings.isSdCardScan()
        privacyEnabled = true
        if (privacyAvailable && ScanSettings.getSdCardScanOption() != 2) {
            privacyEnabled = false
        }
    }

    fun updateProgress() {
        // Example: 3 of 8 files gives 37.5, truncated to 37. With total 0, 0/0 is NaN and converts
        // to 0, then becomes 1 below; a positive count over 0 is infinite and clamps to 100.
        var percent = (completed.toFloat() / total * 100).toInt()
        if (percent == 0) {
            percent = 1
        }
        if (percent > 100) {
            percent = 100
        }
        // Events are posted only when the whole percentage rises, so repeated calls within the
        // same percent post nothing.
        if (percent > progress) {
            progress = percent
            publishProgress()
        }
        // Once networkErrors reaches 7, this runs on every later call, and each call starts
        // another thread through startBackgroundWork.
        if (networkErrors >= 7) {
            Utils.logWarningTagged("ScanAgent", "Stop privacy scanning due to network error")
            privacyStopped = true
            agent.startBackgroundWork()
        }

        // Only the call that makes completed equal total counts the latch down; later calls find
        // completed above total and leave it.
        if (completed == total) {
            readyLatch?.countDown()
        }
    }

    /**
     * Synchronized on the agent, so concurrent workers never lose an increment and progress is
     * computed from a consistent count; the target becomes the sessionTag in the next progress
     * event.
     */
    @Synchronized
    override fun finishedOneFile(target: String?, packageName: String?, riskLevel: Int) {
        sessionTag = target
        completed++
        updateProgress()
    }

    override fun addScanCost(cost: Long?) {
        // Locks on an interned string literal, so all agents share this one lock, separate from
        // the agent monitor that finishedOneFile uses; a null cost adds nothing.
        synchronized("SCAN_COST_TIME_KEY") {
            if (cost != null) {
                scanCostTime += cost
            }
        }
    }

    /**
     * Posts the same progress snapshot to both buses, then starts PendingUploadJob on the main
     * dispatcher, which runs it at once when the caller is already on the main thread.
     */
    @Synchronized
    fun publishProgress() {
        Utils.logDiagnostic("ScanAgent: publish progress:$progress")
        EventBus.post(
            AppServiceLocator.getEventBus(),
            ScanProgressEvent(
                progress,
                sessionId,
                sessionTag,
                completed,
                total,
                ScanStats.getVirusCount(),
                ScanStats.getTotalRiskCount(),
                ScanStats.getCleanerPuaCount()
            )
        )
        EventBus.post(
            CoroutineScopes.getEventBus(),
            ScanProgressEvent(
                progress,
                sessionId,
                sessionTag,
                completed,
                total,
                ScanStats.getVirusCount(),
                ScanStats.getTotalRiskCount(),
                ScanStats.getCleanerPuaCount()
            )
        )

        com.google.gson.internal.n_2.c().launch(
            Dispatchers.Main.immediate,
            block = PendingUploadJob(this, null) as suspend CoroutineScope.() -> Unit
        )
    }

    @Synchronized
    fun publishStatus(status: Int) {
        com.google.android.gms.internal.measurement.a_2.p(status, "status")
        // Posts a status snapshot with the current counts to both buses, then starts
        // PendingCountJob with the status on the main dispatcher.
        EventBus.post(
            AppServiceLocator.getEventBus(),
            StatusInfo(
                status,
                completed,
                ScanStats.getVirusCount(),
                ScanStats.getTotalRiskCount(),
                ScanStats.getCleanerPuaCount()
            )
        )
        EventBus.post(
            CoroutineScopes.getEventBus(),
            StatusInfo(
                status,
                completed,
                ScanStats.getVirusCount(),
                ScanStats.getTotalRiskCount(),
                ScanStats.getCleanerPuaCount()
            )
        )
        com.google.gson.internal.n_2.c().launch(
            Dispatchers.Main.immediate,
            block = PendingCountJob(status, this, null) as suspend CoroutineScope.() -> Unit
        )
    }

    @Synchronized
    fun startBackgroundWork() {
        // Each call starts a separate new thread, and nothing keeps a handle to it.
        val bgThread = Thread(
            com.google.android.datatransport.runtime.scheduling.jobscheduling.a_2(15)
        )
        bgThread.start()
    }
}
