/*
 * Runs a pattern update on an IO coroutine scope and reports the outcome through
 * ScanAgent.callback, the update log and event buses. start claims the shared ScanFlags.scanning
 * flag and launches runUpdate. runUpdate waits for scanning to settle and calls waitForPattern,
 * which polls until ScanAgent is idle and then calls runEngineUpdate on the engine. runUpdate then
 * stores timestamps, logs, reports the result and may start a follow-up scan. cancel releases the
 * engine, clears the flag and cancels the scope.
 */
package wellenia

import android.content.Context
import org.greenrobot.eventbus.EventBus as FeedbackBus
import com.google.gson.internal.n_2
import com.pelsavio.mars.marssdk.scan.ScanEngine
import com.pelsavio.mars.marssdk.update.UpdateResult
import app.config.AppUtils
import app.chatbot.AutoScanInitCoroutine
import app.chatbot.AutoScanPatternCoroutine
import config.SafetyManager
import com.pelsavio.tmmssuite.scan.internal.cache.ScanCacheDB
import app.scheduler.ScanEngineHolder
import events.CoroutineScopes
import events.EventBus
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import app.notify.SecurityUtil
import app.scan2.ScanAgent
import app.scan2.ScanSettings
import app.scan2.ScanStats
import settings.ScanConfig
import app.result.FlagValue
import updateevents.PatternUpdateRequest
import app.DeviceUtils
import app.logDiagnostic
import app.logNotice
import app.logNoticeTagged
import app.util.getUpdateMessage
import kotlin.coroutines.coroutineContext

/**
 * background is passed as reportResult's cancelled argument, which picks log type 2 when true and
 * 1 otherwise, and it is negated into the last launchUpdate argument.
 */
class PatternUpdater(
    private val context: Context, @JvmField val background: Boolean
) {
    /**
     * The SupervisorJob keeps one failed launch from cancelling the scope; uncaught failures go to
     * ScanExceptionHandler.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob() + ScanExceptionHandler(
        CoroutineExceptionHandler, this
    ))

    /**
     * start and cancel share this instance's lock, so they never interleave on one updater.
     */
    @Synchronized
    fun start(forced: Boolean) {
        EventBus.post(CoroutineScopes.getEventBus(), PatternUpdateRequest())
        // The atomic false-to-true swap lets only one caller claim the flag; a caller that finds
        // it already set reports code 6 and returns without launching.
        if (!ScanFlags.scanning.compareAndSet(false, true)) {
            reportResult(background, 6)
            ScanAgent.callback.launchUpdate(
                false,
                false,
                6,
                !background
            )
            logNoticeTagged("UpdatePattern", "Update pattern task exit, another update is running")
            resetState()
            return
        } else {
            val job = scope.launch { runUpdate(forced) }
            // A cancelled scope never runs the update, so the flag is cleared here.
            if (job.isCancelled) {
                ScanFlags.scanning.set(false)
            }
            return
        }
    }

    /**
     * Each path that leaves this method clears ScanFlags.scanning, either directly or in the
     * finally block.
     */
    private suspend fun runUpdate(forced: Boolean) {
        try {
            ScanFlags.scanning.set(true)
            // Records that an update has run at least once.
            ScanStats.statsStore.encode("is_update_never_executed", false)
            val update = background
            EventBus.post(CoroutineScopes.getEventBus(), FlagValue(forced))
            var retries = 0
            var waitedForScan = false
            // Waits in 500 ms steps while scanning stays enabled, for at most 50 steps, which is
            // 25 seconds.
            if (ScanSettings.isScanEnabled) {
                do {
                    delay(500)
                    ++retries
                } while (retries < 50 && ScanSettings.isScanEnabled)
                // set only when the flag cleared within the wait
                waitedForScan = !ScanSettings.isScanEnabled
            }

            val engine = ScanEngineHolder.getEngine()
            val version = engine?.getPatternVersion()
            // The pattern version is fetched only to decide this; a missing engine leaves version
            // null, which also sets the flag.
            if (version == null || version.isEmpty() || version == "1.100.00") {
                ScanSettings.isScanEnabled = true
            }

            logNoticeTagged("UpdatePattern", "Update pattern task try to execute")
            // This can take up to five minutes, and null means the wait timed out.
            val result = waitForPattern()
            delay(500)

            // Cleared unconditionally, whatever value it held before the wait.
            ScanSettings.isScanEnabled = false
            // If cancel() cancelled the scope meanwhile, this throws CancellationException and
            // skips all reporting, while the finally block still clears the flag.
            coroutineContext.ensureActive()
            // Cleared before reporting, so a new start can claim it while the results below are
            // processed.
            ScanFlags.scanning.set(false)
            // A timeout is reported to the callback as code 3 and is not written to the update
            // log.
            if (result == null) {
                ScanAgent.callback.launchUpdate(
                    false,
                    false,
                    3,
                    !update
                )
                resetState()
                return
            }

            // Code 4 is rewritten as 1 when the wait loop saw scanning switch off, so the code-1
            // branches below (cache clearing and the follow-up scan) also run.
            if (waitedForScan && result.getResultCode() == 4) {
                val result1 = result

                result1.setResultCode(1)
            }

            if (result.resultCode == 1 || result.resultCode == 4) {
                val now = System.currentTimeMillis().toString()
                ScanStats.statsStore.encode("last_pattern_update_time", now)
            }

            val code = result.resultCode
            val resultStr = resultString(code)
            logNotice("Update Result: $resultStr")
            logNotice("Update PatternVersion: " + ScanStats.getVirusPatternVersion())
            reportResult(update, SecurityUtil.toReportCode(code))
            // Codes 1, 4 and 100 count as a successful automatic update; every other code counts
            // as a failure.
            if (code == 1 || code == 4 || code == 100) {
                ScanStats.setLastAutoUpdateResult(true)
            } else {
                ScanStats.setLastAutoUpdateResult(false)
            }

            // The scan cache tables are cleared in a coroutine on Dispatchers.IO, and this method
            // does not wait for it to finish.
            if (code == 1) {
                val cacheDb = ScanCacheDB.lazyHelper.value
                n_2.c().launch(Dispatchers.IO) {
                    cacheDb.clearAllTables()
                }
            }

            // The first flag is true only for codes 1 and 4; the second is true for any code other
            // than 1, 4 and 100.
            ScanAgent.callback.launchUpdate((code == 1 || code == 4), (code != 1 && code != 4 && code != 100), SecurityUtil.toReportCode(code), !update)
            // Only codes outside this set, such as 8, post an UpdateFailedEvent on the default
            // EventBus.
            if (code == 1 || code == 100 || code == 3 || code == 4 || code == 5 || code == 6) {
                logNoticeTagged("UpdatePattern", "do not feedback result, code: $code")
            } else {
                logNoticeTagged("UpdatePattern", "feedback result failure, code: $code")
                FeedbackBus.getDefault().post(UpdateFailedEvent(code))
            }

            resetState()


            // A forced update always starts AutoScanInitCoroutine. Otherwise a pattern scan starts
            // only after code 1 with auto scan enabled, and an unready device or disabled setting
            // stores a delayed-scan flag instead.
            if (forced) {
                    n_2.c().launch(Dispatchers.Main.immediate) { AutoScanInitCoroutine(null).invokeSuspend(Unit) }
            } else if (ScanSettings.isAutoScanByValidUpdate() && code == 1) {
                if (DeviceUtils.isReady(context) && ScanConfig.scanAfterUpdate.enabled) {
                            n_2.c().launch(Dispatchers.Main.immediate) { AutoScanPatternCoroutine(null).invokeSuspend(Unit) }
                } else {
                    ScanSettings.settingsStore.encode("is_scan_delayed_after_pattern_update", true)
                }

            }
        } finally {
            ScanFlags.scanning.set(false)
        }
    }

    /**
     * The timeout is checked before each 200 ms poll, so null is returned once 300000 ms (five
     * minutes) have passed with ScanAgent still busy. Otherwise one engine update runs. If it
     * returns code 10, the cached engine is dropped, a new one is fetched, and after one second a
     * single retry's result is returned.
     */
    private suspend fun waitForPattern(): UpdateResult? {
        val start = System.currentTimeMillis()
        val timeout = 300000L

        while (true) {
            val elapsed = System.currentTimeMillis() - start
            if (elapsed >= timeout) {
                return null
            }

            if (ScanAgent.isActive() || ScanAgent.running.get()) {
                delay(200)
            } else {
                logDiagnostic("Update pattern, AU mode: 0")
                val engine = ScanEngineHolder.getEngine()
                val result = runEngineUpdate(engine)
                if (result != null && result.getResultCode() == 10) {
                    ScanEngineHolder.cachedEngine = null
                    val fallback = ScanEngineHolder.getEngine()
                    delay(1000)
                    return runEngineUpdate(fallback)
                }
                return result
            }
        }
    }

    /**
     * Cancelling the scope is final: a later start launches into a cancelled scope, so it only
     * clears the flag.
     */
    @Synchronized
    fun cancel(cancelled: Boolean) {
        ScanEngineHolder.release()
        ScanFlags.scanning.set(false)
        if (cancelled) {
            // The log entry is written only when cancelled is true, but the callback is told code
            // 2 in every case.
            reportResult(background, 2)
        }

        ScanAgent.callback.launchUpdate(
            false, false, 2, !background
        )
        resetState()
        scope.cancel()
    }

    companion object {
        /**
         * Used only in the log message of runEngineUpdate.
         */
        const val defaultCode = 0

        @JvmStatic
        fun reportResult(cancelled: Boolean, code: Int) {
            if (SafetyManager.suppressConvertError && code == 9 && !cancelled) {
            } else {
                val repo = AppUtils.updateLogRepository()
                val type = if (cancelled) 2 else 1
                val agent = ScanAgent.callback

                val msg = getUpdateMessage(code, agent.context!!)
                n_2.c().launch(Dispatchers.IO) {
                    repo.addLog(type, msg)
                }
            }
        }

        @JvmStatic
        fun resetState() {
            EventBus.post(ScanAgent.taskScheduler, CheckOnlyDownloadFlag())
        }

        @JvmStatic
        fun runEngineUpdate(engine: ScanEngine?): UpdateResult? {
            var waitCount = 0

            do {
                if (ScanAgent.isActive()) {
                    Thread.sleep(500)
                    ++waitCount
                } else {
                    val parentValue = ScanEngineHolder.serverConfig

                    logDiagnostic("Update pattern from mars server: " + (parentValue?.serverUrl))

                    logNoticeTagged("UpdatePattern", "Update pattern from mars - START, mode:$defaultCode")
                    val result = engine?.updatePattern()
                    val code = result?.resultCode
                    val error = result?.networkErrorMsg
                    val info = result?.patternInfo
                    logNoticeTagged("UpdatePattern", "[Update Pattern] resultCode:$code, networkErrorMsg:$error, patternInfo:$info")

                    return result
                }
            } while (waitCount <= 3600)

            return null
        }

        /**
         * Maps result codes to names for the log; null or unknown codes give "No Result".
         */
        private fun resultString(code: Int?): String {
            val result = when (code) {
                4 -> "UPDATE_ALREADY_LATEST"
                1 -> "UPDATE_SUCCESS"
                0 -> "UPDATE_FATALERROR"
                2 -> "UPDATE_WRONG_MD5"
                3 -> "UPDATE_UPDATING"
                5 -> "UPDATE_NETWORK_ERROR"
                6 -> "UPDATE_NOMORE_SPACE"
                7 -> "UPDATE_LOAD_PATTERN_ERROR"
                8 -> "UPDATE_CONVERT_PATTERN_ERROR"
                9 -> "UPDATE_NOPATTERNFOUND"
                10 -> "UPDATE_ENGINESTOPPED"
                20 -> "UPDATE_SIGNALSTOPPED"
                100 -> "UPDATE_CANCELLED"
                else -> "No Result"
            }
            return result
        }
    }
}
