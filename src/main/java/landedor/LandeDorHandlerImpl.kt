/*
 * Implements the LandeDorInteractHandler callbacks for the app. It forwards message flags and
 * analytics events, passes entry visibility to a registered listener, starts or stops debug log
 * collection, and reports feature switches as 1 or 0. It also follows session status changes,
 * storing the status in LandeDorHelper, starting or cancelling a timer coroutine kept in
 * LandeDorHelper.stateHolder, and posting a SessionStatusEvent.
 */
package landedor

import com.pelsavio.android.base.accessibility.TmA11yService
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.work.t_2
import app.lock4.AppLockPrefs
import broadcast.BroadcastHelper
import com.google.gson.internal.n_2
import com.pelsavio.landedor_sdk.watcher.LandeDorInteractHandler
import com.pelsavio.tmmssuite.tracker.FireBaseTracker
import app.AppContextHolder
import app.DeviceUtils
import debuglog.DebugLogManager
import org.greenrobot.eventbus.EventBus
import app.misc2.NotificationHelper
import settings.AppSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import debug.DebugLog
import notify.StatusNotifier
import permission.PermissionChecker
import app.scan2.ScanSettings
import diagnostics.DebugFlags

class LandeDorHandlerImpl : LandeDorInteractHandler() {
    override fun onNewMessge() {
        Log.d("LandeDorUtil", "onNewMessge")
        // The flag goes to t_2.l only once LandeDorUtil.workHandler is set; otherwise the callback
        // just logs.
        if (LandeDorUtil.workHandler != null) {
            t_2.l(true)
        }
    }

    override fun onClearMessge() {
        Log.d("LandeDorUtil", "clearMessge")
        if (LandeDorUtil.workHandler != null) {
            t_2.l(false)
        }
    }

    override fun sendAnalyticsEvent(event: String?, bundle: Bundle?) {
        DebugLog.log("sendAnalyticsEvent: ", event, "LandeDorUtil")
        val h = FireBaseTracker.getInstance(LandeDorHelper.appContext)
        h.sendAnalyticsEvent(event, bundle)
    }

    override fun onLandedorEntryShow(show: Boolean) {
        Log.d("LandeDorUtil", "onLandedorEntryShow: $show")
        // With no entry listener registered, the visibility change is only logged.
        val c = LandeDorUtil.entryListener?.let {
            it.onEntryShow(show)
        }

    }

    override fun doClearTmmsDebugLog(): Boolean {
        Log.d("LandeDorUtil", "doClearTmmsDebugLog")
        val context = LandeDorHelper.appContext
        // A DebugLogManager is built before the static clear call, and the method returns true
        // whatever the clear does.
        DebugLogManager(context)
        DebugLogManager.clear(100)
        return true
    }

    override fun getTmmsDebugLog(start: Boolean): Boolean {
        Log.d("LandeDorUtil", "getTmmsDebugLog: $start")
        // Starting sets the collecting flag and uploads the current log file; stopping broadcasts
        // the stop-collect intent with tCode "General". Both paths return true.
        if (start) {
            val context = LandeDorHelper.appContext
            DebugFlags.setCollectingLog(context, true)
            DebugLogManager(context)
            LandeDorUtil.uploadDebugLog(DebugLogManager.logDir(), DebugLogManager.logFileName())
        } else {
            val context = LandeDorHelper.appContext
            val stopTMMSLog = Intent("com.pelsavio.tmmssuite.supporttool.ACTION_STOP_COLLECT")
            stopTMMSLog.putExtra("tCode", "General")
            BroadcastHelper.send(context, stopTMMSLog)
        }
        return true
    }


    override fun getTmmsSettingStatus(featureName: String): Int {
        DebugLog.log("getTmmsSettingStatus: ", featureName, "LandeDorUtil")
        val context = LandeDorHelper.appContext
        // Each feature name maps to 1 when enabled and 0 otherwise, and unknown names give 0. For
        // "web_guard_accessibility", the service must be enabled, n_2.k must pass on devices where
        // DeviceUtils.needsExtraPermission() is true, and AppSettings.isEnabled() must hold.
        // Real-time scan also needs PermissionChecker.isGranted(context, 1).
        return when (featureName) {
            "wifi_checker" -> if (AppSettings.isWifiCheckerEnabled()) 1 else 0
            "web_guard_vpn" -> if (AppSettings.isVpnEnabled()) 1 else 0
            "fraud_buster" -> if (NotificationHelper.isSymeNixOn(context)) 1 else 0
            "website_filter" -> if (AppSettings.isWebFilterEnabled()) 1 else 0
            "web_guard_accessibility" -> if (TmA11yService.isServiceEnabled(context) &&
                (!DeviceUtils.needsExtraPermission() || n_2.k(context)) &&
                AppSettings.isEnabled()
            ) 1 else 0
            "real_time_scan" -> if (ScanSettings.isRealtimeScan() && PermissionChecker.isGranted(context, 1)) 1 else 0
            "app_lock" -> if (AppLockPrefs.isAppLockEnabled()) 1 else 0
            else -> 0
        }
    }

    override fun onLandedorSessionStaChange(token: String?, status: Int) {
        Log.d("LandeDorUtil", "onLandedorSessionStaChange: status:$status")
        // Without a session handler the status is neither stored nor tracked, and no event is
        // posted.
        if (LandeDorUtil.sessionHandler != null) {
            Log.d("LandedorHelpUtils", "sessionStatusHandler  token:$token,status:$status")
            // The status is stored first because the tracker call reads it back from
            // LandeDorHelper.
            LandeDorHelper.sessionStatus = status
            FireBaseTracker.getInstance(AppContextHolder.context)
                .trackLandedorSessionStatus(LandeDorHelper.sessionStatus)
            val sessionTimer = LandeDorHelper.stateHolder
            // Status 3 starts the timer, 4 or 5 stop it and reset the notifier to 0, and other
            // values are only stored and tracked.
            if (status != 3) {
                if (status == 4 || status == 5) {
                    sessionTimer.running = false
                    sessionTimer.job?.cancel()
                    StatusNotifier.update(0)
                }
            } else if (!sessionTimer.running) {
                // Setting running before launch means a second status 3 finds it true and starts
                // no second job.
                sessionTimer.running = true
                System.currentTimeMillis()
                try {
                    // SessionTimerBlock implements the suspend block itself
                    @Suppress("UNCHECKED_CAST")
                    val block = SessionTimerBlock(sessionTimer, null) as suspend CoroutineScope.() -> Unit
                    // The job is kept in stateHolder so that a later status 4 or 5 can cancel it.
                    sessionTimer.job = GlobalScope.launch(Dispatchers.Main, block = block)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Posted for every status once a session handler is set, including statuses that leave
            // the timer unchanged.
            EventBus.getDefault().post(SessionStatusEvent())
        }
    }
}
