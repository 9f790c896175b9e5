package app.scan3

import app.Utils
import events.AsyncRunner
import events.CoroutineScopes
import events.EventBus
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
    }

    var total = 0
    var completed = 0
    var progress = 0
    val privacyAvailable: Boolean
    var privacyStopped = false
    var privacyEnabled: Boolean
    var finished = false
    var sessionTag: String? = null
    var sessionId: String? = null
    var startTimeMillis: Long = 0
    var scanCostTime = 0L
    var networkErrors = 0

    init {
        privacyAvailable = ScanSettings.isAppPrivacyScan
        privacyEnabled = true
        if (privacyAvailable && ScanSettings.sdCardScanOption != 2) {
            privacyEnabled = false
        }
    }

    fun updateProgress() {
        var percent = (completed.toFloat() / total * 100).toInt()
        if (percent == 0) {
            percent = 1
        }
        if (percent > 100) {
            percent = 100
        }
        if (percent > progress) {
            progress = percent
            publishProgress()
        }
        if (networkErrors >= 7) {
            Utils.logWarningTagged("ScanAgent", "Stop privacy scanning due to network error")
            privacyStopped = true
            agent.startBackgroundWork()
        }

        if (completed == total) {
            readyLatch?.countDown()
        }
    }

    override fun addScanCost(cost: Long?) {
        synchronized("SCAN_COST_TIME_KEY") {
            if (cost != null) {
                scanCostTime += cost
            }
        }
    }

    @Synchronized
    fun publishProgress() {
        Utils.logDiagnostic("ScanAgent: publish progress:$progress")
        AsyncRunner.post(
            AppServiceLocator.current(),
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
            CoroutineScopes.current(),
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

        com.google.gson.internal.n_2.c().launch(Dispatchers.Main.immediate) {
            PendingUploadJob(this@ScanAgent).run(this)
        }
    }

    @Synchronized
    fun publishStatus(status: Int) {
        com.google.android.gms.internal.measurement.a_2.p(status, "status")
        AsyncRunner.post(
            AppServiceLocator.current(),
            StatusInfo(
                status,
                completed,
                ScanStats.getVirusCount(),
                ScanStats.getTotalRiskCount(),
                ScanStats.getCleanerPuaCount()
            )
        )
        EventBus.post(
            CoroutineScopes.current(),
            StatusInfo(
                status,
                completed,
                ScanStats.getVirusCount(),
                ScanStats.getTotalRiskCount(),
                ScanStats.getCleanerPuaCount()
            )
        )
        com.google.gson.internal.n_2.c().launch(Dispatchers.Main.immediate) {
            PendingCountJob(status, this@ScanAgent).run(this)
        }
    }

    @Synchronized
    fun startBackgroundWork() {
        val bgThread = Thread(
            com.google.android.datatransport.runtime.scheduling.jobscheduling.a_2(15)
        )
        bgThread.start()
    }
}
