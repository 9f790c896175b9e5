/*
 * Waits 500 ms, then shows a scan notification with a computed count. The count is the virus
 * count, plus total risks when the app privacy scan is on, minus the cleaner PUA count when the
 * PUA cleaner scan is off.
 */
package app.chatbot

import android.content.Context
import kotlinx.coroutines.delay
import app.notify.SecurityUtil
import app.scan2.ScanSettings
import app.scan2.ScanStats

suspend fun scheduleScanNotification(context: Context) {
    delay(500)
    var count = ScanStats.getVirusCount()
    if (ScanSettings.isAppPrivacyScan()) {
        count += ScanStats.getTotalRiskCount()
    }
    if (!ScanSettings.isPuaCleanerScan()) {
        count -= ScanStats.getCleanerPuaCount()
    }
    SecurityUtil.showScanNotification(count, context)
}
