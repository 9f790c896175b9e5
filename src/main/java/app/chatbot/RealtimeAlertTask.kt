/*
 * Shows the realtime alert for a detected app. When the license is expired, only a toast with the
 * app label appears. Otherwise, the full alert is started with the virus name, package, history
 * entry, alert level and scan ID.
 */
package app.chatbot

import ui.alert.RealtimeAlertUtil
import android.content.Context
import issue.report.AppInfo
import history.ScanHistoryEntity
import app.license.LicenseUtils

suspend fun showRealtimeAlert(
    context: Context,
    appInfo: AppInfo,
    notifyUser: Boolean,
    forceAlert: Boolean,
    alertTitle: String?,
    history: ScanHistoryEntity?,
    alertLevel: Int
) {
    if (LicenseUtils.isExpired(context)) {
        RealtimeAlertUtil.showToast(context, appInfo.appLabel)
    } else {
        RealtimeAlertUtil.startRealtimeAlert(
            context,
            appInfo.virusName,
            appInfo.appLabel,
            appInfo.pkgName,
            false,
            notifyUser,
            forceAlert,
            alertTitle,
            history,
            alertLevel,
            appInfo.scanId.toString()
        )
    }
}
