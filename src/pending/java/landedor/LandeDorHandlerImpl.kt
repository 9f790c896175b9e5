package landedor

import accessibility.AccessibilityUtils
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.work.t_2
import applock.AppLockSettings
import broadcast.BroadcastHelper
import com.google.gson.internal.n_2
import com.pelsavio.landedor_sdk.watcher.LandeDorInteractHandler
import com.pelsavio.tmmssuite.tracker.FireBaseTracker
import app.AppContextHolder
import app.DeviceUtils
import debuglog.DebugLogManager
import org.greenrobot.eventbus.EventBus
import feature.FeatureSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import logging.LogHelper
import notify.StatusNotifier
import permission.PermissionUtils
import app.scan2.ScanSettings
import settings.DebugSettings
import settings.VpnSettings
import webfilter.WebFilterSettings

class LandeDorHandlerImpl : LandeDorInteractHandler() {
    override fun onNewMessge() {
        Log.d("LandeDorUtil", "onNewMessge")
        // Ignored while workHandler is null.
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
        LogHelper.log("sendAnalyticsEvent: ", event, "LandeDorUtil")
        val h = FireBaseTracker.getInstance(LandeDorHelper.appContext)
        h.sendAnalyticsEvent(event, bundle)
    }

    override fun onLandedorEntryShow(show: Boolean) {
        Log.d("LandeDorUtil", "onLandedorEntryShow: $show")
        // Does nothing while entryListener is null.
        val c = LandeDorUtil.entryListener?.let {
            it.onEntryShow(show)
        }

    }

    override fun doClearTmmsDebugLog(): Boolean {
        Log.d("LandeDorUtil", "doClearTmmsDebugLog")
        val context = LandeDorHelper.appContext
        DebugLogManager(context)
        DebugLogManager.clear(100)
        return true
    }

    override fun getTmmsDebugLog(start: Boolean): Boolean {
        Log.d("LandeDorUtil", "getTmmsDebugLog: $start")
        if (start) {
            val context = LandeDorHelper.appContext
            // Collection is flagged before the upload starts.
            DebugSettings.setLogCollecting(context, true)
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
        LogHelper.log("getTmmsSettingStatus: ", featureName, "LandeDorUtil")
        val context = LandeDorHelper.appContext
        // Returns 1 for on and 0 for off; unknown feature names also give 0.
        return when (featureName) {
            "wifi_checker" -> if (FeatureSettings.isWifiCheckerOn(context)) 1 else 0
            "web_guard_vpn" -> if (VpnSettings.isWebGuardVpnOn()) 1 else 0
            "fraud_buster" -> if (FeatureSettings.isSymeNixOn(context)) 1 else 0
            "website_filter" -> if (WebFilterSettings.isWebsiteFilterOn()) 1 else 0
            "web_guard_accessibility" -> if (AccessibilityUtils.isServiceEnabled() &&
                (!DeviceUtils.needsExtraPermission() || n_2.k(context)) &&
                WebFilterSettings.isWebGuardOn()
            ) 1 else 0
            "real_time_scan" -> if (ScanSettings.isRealTimeScanOn() && PermissionUtils.isGranted(context, 1)) 1 else 0
            "app_lock" -> if (AppLockSettings.isEnabled()) 1 else 0
            else -> 0
        }
    }

    override fun onLandedorSessionStaChange(token: String?, status: Int) {
        Log.d("LandeDorUtil", "onLandedorSessionStaChange: status:$status")
        // Everything below, including tracking and the event post, is skipped while sessionHandler
        // is null.
        if (LandeDorUtil.sessionHandler != null) {
            Log.d("LandedorHelpUtils", "sessionStatusHandler  token:$token,status:$status")
            // The tracker reads the stored value, so it is assigned first.
            LandeDorHelper.sessionStatus = status
            FireBaseTracker.getInstance(AppContextHolder.context)
                .trackLandedorSessionStatus(LandeDorHelper.sessionStatus)
            val sessionTimer = LandeDorHelper.sessionTimer
            // Status 3 starts the timer, and 4 or 5 stop it and call StatusNotifier.update(0);
            // other statuses are only stored, tracked and posted.
            if (status != 3) {
                if (status == 4 || status == 5) {
                    sessionTimer.isRunning = false
                    sessionTimer.job?.cancel()
                    StatusNotifier.update(0)
                }
            } else if (!sessionTimer.isRunning) {
                sessionTimer.isRunning = true
                System.currentTimeMillis()
                try {
                    // SessionTimerBlock implements the suspend block itself
                    @Suppress("UNCHECKED_CAST")
                    val block = SessionTimerBlock(sessionTimer, null) as suspend CoroutineScope.() -> Unit
                    // Runs on the main dispatcher; the job is kept so status 4 or 5 can cancel it.
                    sessionTimer.job = GlobalScope.launch(Dispatchers.Main, block = block)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            EventBus.getDefault().post(SessionStatusEvent())
        }
    }
}
