/*
 * Handles a realtime fake-app detection. It looks up the history entry, then on the main thread
 * either posts a fake-app notification or opens the alert activity. It also logs a REALTIMESCAN
 * event and posts the fake package name on the event bus. The launch is not awaited, so when the
 * caller is off the main thread, the event and bus post may run before the alert appears.
 */
package app.chatbot

import ui.alert.RealtimeAlertUtil
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import app.AppContextHolder
import app.DeviceUtils
import issue.report.AppInfo
import com.google.gson.internal.n_2
import com.pelsavio.mpa.MpaUtils
import debug.DebugLog
import events.CoroutineScopes
import events.EventBus
import history.ScanHistoryEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.config.AppPermissionUtils
import app.result.StringWrapper
import scanlog.ScanLogManager

suspend fun recordRealtimeScan(context: Context, appInfo: AppInfo, trojanId: String?) {
    var history: ScanHistoryEntity? = null
    // A null or empty trojanId skips the lookup. The alert then carries no history and no
    // FakeHistoryId extra.
    if (!trojanId.isNullOrEmpty()) {
        history = ScanLogManager.instance.findHistory(trojanId)
    }

    n_2.c().launch(Dispatchers.Main.immediate) {
        val mContext = AppContextHolder.appContext
        val realAppUrl = appInfo.detail.realAppUrl
        val realAppUrlWeb = appInfo.detail.realAppUrlWeb
        val entity = history
        // The notification is used only when overlays are not allowed and background activity
        // starts are restricted. Otherwise the activity is launched directly.
        if (!AppPermissionUtils.canDrawOverlays(mContext) && DeviceUtils.isBackgroundLaunchRestricted()) {
            RealtimeAlertUtil.showFakeAppNotification(mContext, entity, false)
        } else {
            val fakePackageInfo = DebugLog.concat(" ", appInfo.appName, " | ", appInfo.packageName)
            val intent = Intent()
            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
            // application context, not from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
            intent.setClassName(mContext.packageName, "com.pelsavio.tmmssuite.antimalware.scan.RealtimeAlert4Fake")
            intent.putExtra("FakePackageInfo", fakePackageInfo)
            intent.putExtra("FakePackageName", appInfo.fakePackageName)
            if (entity != null) {
                intent.putExtra("FakeHistoryId", entity.id)
            }
            // URL extras are added only when non-empty, so the receiver sees them as absent rather
            // than blank.
            if (!TextUtils.isEmpty(realAppUrl)) {
                intent.putExtra("realAppUrl", realAppUrl)
            }
            if (!TextUtils.isEmpty(realAppUrlWeb)) {
                intent.putExtra("realAppUrlWeb", realAppUrlWeb)
            }
            mContext.startActivity(intent)
        }
    }

    MpaUtils.getEventRepositoryForQuery(context).addEvent(1, 1, 0, 0, System.currentTimeMillis(), "REALTIMESCAN")

    EventBus.post(CoroutineScopes.getEventBus(), StringWrapper(appInfo.fakePackageName))
}
