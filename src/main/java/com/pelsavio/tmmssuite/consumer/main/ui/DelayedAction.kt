/*
 * Runs one of many unrelated deferred actions when posted. It picks the action by taskId and casts
 * target to the type that branch expects, so a mismatched pair throws ClassCastException. Most
 * branches are a single UI or service call. Branches 7 and 8 query a database and post the result
 * back through the fragment's view. Branch 10 drives a full manual scan: it clears earlier
 * results, resets the shared ScanStats counters, launches the agent job and blocks on
 * ScanAgent.readyLatch, then stores totals, publishes progress and posts finish events. Any
 * unmatched taskId, negative or above 17, falls through to the NiceSpinner branch.
 */
package com.pelsavio.tmmssuite.consumer.main.ui

import android.database.sqlite.SQLiteDiskIOException
import android.database.sqlite.SQLiteException
import android.os.Looper
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ScrollView
import app.AppContextHolder
import app.Utils
import app.lock3.AppLockCredentialChecker
import com.google.gson.internal.n_2
import com.pelsavio.landedor_sdk.database.ActionRunnable
import com.pelsavio.mpa.MpaUtils
import com.pelsavio.tmmssuite.consumer.parentalControls.page.FingerprintTutorialActivity
import com.pelsavio.tmmssuite.debug.LicenseStatusDebug
import com.pelsavio.tmmssuite.scan.internal.core.ScanGuardService
import com.pelsavio.tmmssuite.scan.internal.database.virusdb.VirusDataBase
import com.pelsavio.tmmssuite.scan.internal.gpblocker.GooglePlayAccessibility
import com.pelsavio.tmmssuite.wtp.accessibility.SettingsAccessibility
import com.pelsavio.trendvpn.core.ContentShieldService
import symenix.PermissionFragment as ScamCountFragment
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.angmarch.views.NiceSpinner
import popup.SetupPopup
import prefs.AppPrefs
import app.scan3.ScanAgent
import scanagent.ScanFinishedTask
import app.scan2.ScanSettings
import scanstats.ScanState
import app.scan2.ScanStats
import app.notify.SecurityUtil
import services.AppServiceLocator
import app.chatbot.DelayedStatusUpdater
import store.DefaultStore
import symenix.PermissionFragment
import events.CoroutineScopes
import events.EventBus
import app.config.AppUtils
import welravia.VirusRepository
import app.wifi.TrustedWifiList
import app.data.store.WifiStore
import java.util.concurrent.CountDownLatch

class DelayedAction(val target: Any, val taskId: Int) : Runnable {
    override fun run() {
        when (taskId) {
            0 -> {
                val ui = target as PurchaseActivity
                ui.showProgressDialog(true)
            }
            1 -> {
                val ui = target as SsoLoginActivity
                // The main entry is looked up twice. Missing productID or productType extras are
                // passed as empty strings, and with no live instance only a severe log is written.
                if (TmmsSuiteComMainEntry.currentInstance() != null) {
                    TmmsSuiteComMainEntry.currentInstance()!!
                        .launchPurchase(ui.intent.getStringExtra("productID") ?: "", ui.intent.getStringExtra("productType") ?: "")
                } else {
                    Utils.logSevereTagged("SsoLoginUI", "MainUI instance is null")
                }
            }
            // Reports a successful authentication to the checker's callback with no check of its
            // own.
            2 -> (target as AppLockCredentialChecker).callback.onAuthResult(true)
            3 -> {
                (target as FingerprintTutorialActivity).finish()
            }
            // Three task ids share one popup action. The window drops below the anchor, offset by
            // 10 dp converted to pixels, and then the arrow listener is attached; any exception is
            // printed and the branch ends there.
            4, 5, 6 -> {
                val ui = target as SetupPopup
                val parent = ui.anchor
                try {
                    ui.popupWindow.showAsDropDown(parent, 0, AppUtils.dipToPx(10f))
                    ui.addArrowLayoutListener(ui.arrowUpView, parent)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
            7 -> {
                val fragment = target as ScamCountFragment
                // If the query throws, element stays null and the holder is still posted, so
                // ActionRunnable 24 receives a null result.
                val infoItems = Ref.ObjectRef<Any?>()
                try {
                    infoItems.element = DefaultStore.getDatabase().fraudDao().getAllSms()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Posting to the fragment's view hands the result to the view's UI thread.
                fragment.requireView().post(ActionRunnable(24, fragment, infoItems))
            }
            8 -> {
                val fragment = target as PermissionFragment
                val infoItems = Ref.ObjectRef<Any?>()
                try {
                    infoItems.element = DefaultStore.getDatabase().reportDao().getAll()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Same pattern as branch 7, using the report table and ActionRunnable 25; a failed
                // query also posts a null element.
                fragment.requireView().post(ActionRunnable(25, fragment, infoItems))
            }
            9 -> {
                val ui = target as LicenseStatusDebug
                (ui.binding.scrollView as ScrollView).fullScroll(View.FOCUS_DOWN)
            }
            10 -> {
                val agent = target as ScanAgent
                Utils.logSevereTagged("ScanAgent", "start ScanTask")
                // At scan start, old detections, privacy risk data and the repack and
                // vulnerability tables are cleared before the counters are reset.
                val virusRepository = VirusRepository.getInstance(VirusDataBase.dispatcher.value.detectedDao())
                // On the main thread the delete is launched on Dispatchers.IO and not awaited, so
                // it may still be running when later steps execute. Off the main thread it runs
                // inline, and SQLiteException and IllegalStateException are printed and ignored.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    n_2.c().launch(Dispatchers.IO) {
                        virusRepository.dao.executeDelete()
                    }
                } else {
                    try {
                        virusRepository.dao.executeDelete()
                    } catch (e: SQLiteException) {
                        e.printStackTrace()
                    } catch (e: IllegalStateException) {
                        e.printStackTrace()
                    }

                }
                app.chatbot.AppUtils.providePrivacyRepository().dao.clearRiskData()
                val db = com.pelsavio.tmmssuite.scan.internal.database.extradb.ExtraDataBase.lazyHelper.value

                // Same thread split as the detection delete, though on the inline path only
                // SQLiteDiskIOException is caught.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    n_2.c().launch(Dispatchers.IO) {
                        db.repackDao().clearTable()
                        db.vulDao().clearTable()
                    }
                } else {
                    try {
                        db.repackDao().clearTable()
                        db.vulDao().clearTable()
                    } catch (e: SQLiteDiskIOException) {
                        e.printStackTrace()
                    }

                }

                // Taking and releasing the read lock waits until no writer holds it
                val rwLock = ScanAgent.rwLock
                try {
                    rwLock.readLock().lock()
                } finally {
                    rwLock.readLock().unlock()
                }


                // A fresh latch with count 2 is installed before the agent job is launched, so the
                // await below waits on this scan's latch and returns only after two countDown
                // calls.
                ScanAgent.readyLatch = CountDownLatch(2)
                // Every counter is zeroed before the job starts, so the totals read after the
                // await come from this scan alone; scanner_priority_count is set to 3000.
                val mmkv = ScanStats.statsStore
                mmkv.encode("scanner_priority_count", 3000)
                ScanStats.pendingVirusCount.set(0)
                mmkv.encode("latest_inexact_m_scanned_count_for_restore", 0)
                ScanStats.setVirusCount(0)
                ScanStats.setHighPrivacyRiskCount(0)
                ScanStats.setMediumPrivacyRiskCount(0)
                ScanStats.setLowPrivacyRiskCount(0)
                ScanStats.setCleanerPuaCount(0)
                n_2.c().launch {
                    app.scan3.startAgentJob(agent)
                }
                // Blocks the calling thread with no timeout until both countdowns arrive.
                ScanAgent.readyLatch!!.await()

                // The running virus count is moved into latest_scanned_count and then reset; the
                // scan's time is recorded beside it.
                mmkv.encode("latest_scanned_count", ScanStats.pendingVirusCount.get())
                mmkv.encode("latest_scan_time", System.currentTimeMillis())
                ScanStats.pendingVirusCount.set(0)
                mmkv.encode("latest_inexact_m_scanned_count_for_restore", 0)
                // The running flag is cleared and progress is forced to 100 before publishing, so
                // listeners see a finished scan. publishStatus gets 3 when the agent's
                // privacyStopped flag is set, otherwise 2.
                ScanState.running.set(false)
                agent.progress = 100
                agent.publishProgress()
                agent.publishStatus(if (agent.privacyStopped) 3 else 2)
                Utils.logSevereTagged("ScanAgent", "Manual Scan: " + agent.scanCostTime + " ms")
                val targets = agent.completed
                val count = ScanStats.getVirusCount()
                val privacyScannedHighRisk = ScanStats.getHighPrivacyRiskCount()
                val privacyScannedMediumRisk = ScanStats.getMediumPrivacyRiskCount()
                val privacyScannedLowRisk = ScanStats.getLowPrivacyRiskCount()
                val cleanerLowRisk = ScanStats.getCleanerPuaCount()
                Utils.logSevereTagged(
                    "ScanAgent",
                    "Manual Scan: finish with " + targets + " targets scanned, " + count + " threat, " +
                            privacyScannedHighRisk + " highPrivacy, " + privacyScannedMediumRisk + " mediumPrivacy, " +
                            privacyScannedLowRisk + " lowPrivacy" + cleanerLowRisk + " cleanerPUA"
                )
                // Cached settings and scan state are cleared only after the counts above have been
                // read and logged.
                ScanSettings.cachedValue = null
                ScanState.clear()

                val ctx = AppContextHolder.context
                // The event count is the virus count, plus the total privacy risk count when app
                // privacy scan is on, minus the cleaner PUA count when PUA cleaner scan is off.
                // For example, 2 viruses, 3 risks and 1 PUA, with privacy on and cleaner off,
                // gives 2 + 3 - 1 = 4.
                MpaUtils.getEventRepositoryForQuery(ctx)
                    .addEvent(
                        agent.completed, (ScanStats.getVirusCount() + (if (ScanSettings.isAppPrivacyScan()) ScanStats.getTotalRiskCount() else 0)
                        - (if (!ScanSettings.isPuaCleanerScan()) ScanStats.getCleanerPuaCount() else 0)),
                        ScanStats.getHighPrivacyRiskCount(),
                        0,
                        ScanStats.getLatestScanTime(),
                        "MANUALSCAN"
                    )
                AppPrefs.editor.putBoolean("first_scan_alart", true)

                // The delayed status update runs on the main dispatcher, and only when a context
                // exists and SecurityUtil.scanMode is 2.
                if (ctx != null && SecurityUtil.scanMode == 2) {
                    n_2.c().launch(Dispatchers.Main) {
                        DelayedStatusUpdater.updateStatusDelayed(ctx)
                    }
                }

                // Completion is announced twice, on the service locator's bus and on the app bus, each
                // with its own ScanFinishedTask.
                EventBus.post(AppServiceLocator.getEventBus(), ScanFinishedTask())
                EventBus.post(CoroutineScopes.getEventBus(), ScanFinishedTask())

            }
            11 -> {
                // stopSelf is requested first, then stopForeground(false) leaves foreground state
                // while keeping the notification; any Throwable from it is printed and ignored.
                val svc = target as ScanGuardService
                svc.stopSelf()
                try {
                    svc.stopForeground(false)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }

            }
            12 -> {
                GooglePlayAccessibility.runPendingCheck(target as GooglePlayAccessibility)
            }
            13 -> {
                @Suppress("UNCHECKED_CAST")
                n_2.y(0, target as Array<*>)
            }
            14 -> {
                val view = target as View
                // The service is looked up through the application context by its input_method
                // name; a null manager means no keyboard is requested.
                val imm = view.context.applicationContext.getSystemService("input_method") as InputMethodManager?
                imm?.showSoftInput(view, 0)
            }
            15 -> {
                val wifiStore = target as WifiStore
                // The in-memory SSID list is cleared before the stored table, so both copies of
                // the trusted list end up empty.
                TrustedWifiList.ssids.clear()
                wifiStore.dao.clearTrustedWifi()

            }
            16 -> {
                SettingsAccessibility.runPendingCheck(target as SettingsAccessibility)
            }
            17 -> {
                (target as ContentShieldService).runModeCheck()
            }
            else -> {
                (target as NiceSpinner).dismissDropDown()
            }
        }
    }
}
