/*
 * Entry points that a real-time scan calls once a verdict exists. Three alert helpers end in
 * showRealtimeAlert or a launched RealtimeAlertLauncher. reportScanResult starts
 * ScanReportCoroutine on the IO dispatcher and returns without waiting for it.
 */
package app.chatbot

import android.content.Context
import issue.report.AppInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * What a real-time scan does with an app once its result is known: alert the user and record the
 * result for the reports.
 */

/** A malicious app: the real-time alert, forced for ransomware. */
suspend fun showThreatAlert(message: String?, appInfo: AppInfo, context: Context?, isRansom: Boolean) {
    if (context == null) {
        return
    }
    showRealtimeAlert(context, appInfo, true, isRansom, message, null, 0)
}

/** A privacy risk of the given level; an updated app that was alerted before is not notified again. */
suspend fun showPrivacyAlert(message: String?, privacyLevel: Int, context: Context, appInfo: AppInfo, isUpdate: Boolean) {
    // isUpdate flips the notify flag, and the privacy level goes in as the last argument, where
    // the threat alert passes 0.
    showRealtimeAlert(context, appInfo, !isUpdate, false, message, null, privacyLevel)
}

/** A flagged (potentially unwanted) app: the PUA alert screen. */
@Suppress("UNCHECKED_CAST")
suspend fun showFlaggedAppAlert(context: Context?, appInfo: AppInfo, message: String?) {
    if (context == null) {
        return
    }
    // withContext waits for the child it launches, so this returns only after
    // RealtimeAlertLauncher's block has finished on the main dispatcher.
    withContext(Dispatchers.Main) {
        launch(block = RealtimeAlertLauncher(context, appInfo, appInfo.scanId.toString(), null)
            as suspend CoroutineScope.() -> Unit)
    }
}

/** Stores the app's result for the threat list and the launcher summary. */
@Suppress("UNCHECKED_CAST")
fun reportScanResult(appInfo: AppInfo) {
    com.google.gson.internal.n_2.c().launch(
        Dispatchers.IO,
        block = ScanReportCoroutine(appInfo, null) as suspend CoroutineScope.() -> Unit
    )
}
