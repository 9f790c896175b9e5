/*
 * Starts a pattern update only when several conditions hold, and otherwise stops itself after
 * launching a coroutine on the main dispatcher. At construction the service subscribes two
 * WelleNiaCallback instances to ScanAgent.taskScheduler, both tied to serviceJob, and onDestroy
 * cancels that job. onStartCommand checks conditions in a fixed order, and the first one that
 * fails picks the exit path. When every check passes, it cancels any earlier PatternUpdater and
 * starts a new one.
 */
package com.pelsavio.tmmssuite.scan.internal.update

import android.content.Intent
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.lifecycleScope
import app.Utils
import app.worker.BuildFlags
import events.CoroutineScopes
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import events.UpdateCancelEvent
import kotlinx.coroutines.launch
import app.notify.SecurityUtil
import wellenia.CheckOnlyDownloadFlag
import wellenia.WelleNiaCallback
import wellenia.PatternUpdater
import wellenia.ScanFlags
import wellenia.SyncCoroutineEight
import wellenia.SyncCoroutineFive
import wellenia.SyncCoroutineFour
import wellenia.SyncCoroutineSix
import app.scan2.ScanAgent
import app.scan2.ScanStats

class UpdatePatternService : LifecycleService() {

    companion object {
        const val defaultReason = 0
    }

    /**
     * Owns the scheduler subscriptions made in init; cancelling it in onDestroy ends them together
     * with the service.
     */
    @JvmField
    val serviceJob: CompletableJob = CoroutineScopes.newJob()

    /**
     * Keeps the latest updater so that a repeated start command can cancel it before replacing it.
     */
    @JvmField
    var updateTask: PatternUpdater? = null

    init {
        // Registered at construction, so the subscriptions exist before any start command arrives.
        ScanAgent.taskScheduler.subscribe(serviceJob, UpdateCancelEvent::class.java, WelleNiaCallback(this, 1))
        ScanAgent.taskScheduler.subscribe(serviceJob, CheckOnlyDownloadFlag::class.java, WelleNiaCallback(this, 0))
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when {
            // Branch order matters: a running update is checked before protection state, and the
            // intent is only read after both pass.
            ScanFlags.scanning.get() -> {
                Utils.logNoticeTagged("UpdatePattern", "Update pattern service exit, another update is running")
                lifecycleScope.launch(Dispatchers.Main.immediate, block = SyncCoroutineSix(null) as suspend CoroutineScope.() -> Unit)
                stopSelf()
            }
            !SecurityUtil.isProtectionActive() -> {
                Utils.logNoticeTagged("UpdatePattern", "Update pattern service exit, auto update not available")
                lifecycleScope.launch(Dispatchers.Main.immediate, block = SyncCoroutineFour(null) as suspend CoroutineScope.() -> Unit)
                stopSelf()
            }
            else -> {
                // A null intent or a missing extra both give reason 1, so only an explicit reason
                // 2 can take the retry branch.
                val reason = intent?.getIntExtra("update_reason", 1) ?: 1
                if (reason == 2 && ScanFlags.autoSyncEnabled && !BuildFlags.updateBlocked) {
                    Utils.logNoticeTagged("UpdatePattern", "Update pattern service exit, retry update condition not fit")
                    lifecycleScope.launch(Dispatchers.Main.immediate, block = SyncCoroutineEight(null) as suspend CoroutineScope.() -> Unit)
                    stopSelf()
                } else if (!SecurityUtil.isScanEnabled(this)){
                    Utils.logNoticeTagged("UpdatePattern", "Update pattern service exit, network not suitable")
                    lifecycleScope.launch(Dispatchers.Main.immediate, block = SyncCoroutineFive(null) as suspend CoroutineScope.() -> Unit)
                    stopSelf()
                    // Of the exit paths, only this one records a failed auto-update result.
                    ScanStats.setLastAutoUpdateResult(false)
                } else {
                    // A second start while an update is in progress replaces the task rather than
                    // running two side by side.
                    updateTask?.cancel(false)
                    val task = PatternUpdater(this, false).also {
                        this.updateTask = it
                    }
                    Utils.logNoticeTagged("UpdatePattern", "Update pattern service trigger task start!")
                    val isFirstTrigger = intent?.getBooleanExtra("first_trigger", false) ?: false
                    task.start(isFirstTrigger)
                }
            }
        }
        super.onStartCommand(intent, flags, startId)
        // START_NOT_STICKY keeps the system from recreating the service after it is killed.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()
        CoroutineScopes.cancel(serviceJob)
    }
}
