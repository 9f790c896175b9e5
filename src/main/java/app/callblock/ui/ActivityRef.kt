/*
 * Reads the history id off a RealtimeAlert, RealtimeAlert4Fake or RealtimeAlert4PUA activity; any
 * other activity, or a null id, stops it at once. The row is fetched on a new thread, then the
 * detail screen starts back on the UI thread.
 */
package app.callblock.ui

import android.app.Activity
import android.content.Intent
import app.config.AppUtils
import com.pelsavio.tmmssuite.antimalware.scan.RealtimeAlert
import com.pelsavio.tmmssuite.antimalware.scan.RealtimeAlert4Fake
import com.pelsavio.tmmssuite.antimalware.scan.RealtimeAlert4PUA
import com.pelsavio.tmmssuite.consumer.scanner.scandevice.ScanDetailActivity
import com.pelsavio.tmmssuite.scan.internal.database.scandb.ScanDataBase

/**
 * A realtime scan alert's "details": the alert's scan history entry is read off the main thread and
 * shown in the scan detail screen, as from the scan history.
 */
class ActivityRef(@JvmField val activity: Activity) {
    fun execute() {
        val historyId = when (activity) {
            is RealtimeAlert -> activity.historyId
            is RealtimeAlert4Fake -> activity.historyId
            is RealtimeAlert4PUA -> activity.historyId
            else -> null
        } ?: return
        Thread {
            // A Room query off the main thread; when no row has the id, nothing is shown.
            val item = ScanDataBase.dispatcher.value.scanHistoryDao().findById(historyId) ?: return@Thread
            // Back on the activity's UI thread to start the next screen.
            activity.runOnUiThread {
                val intent = Intent(activity, ScanDetailActivity::class.java)
                intent.putExtra("KEY_VIRUS_NAME", item.virusName)
                intent.putExtra("KEY_PACKAGE_NAME", item.packageName)
                intent.putExtra("KEY_APP_NAME", item.appName)
                intent.putExtra("KEY_FILE_PATH", item.filePath)
                intent.putExtra("KEY_TYPE", item.appType)
                intent.putExtra("KEY_VIRUS_TYPE", AppUtils.getVirusType(item))
                intent.putExtra("KEY_LEAK_BITS", item.leakBits)
                intent.putExtra("KEY_BEHAVIOR_BITS", item.behaviorBits)
                intent.putExtra("KEY_HISTORY_POS", item.id)
                // KEY_FLAG carries a fixed marker of this origin; the other extras copy the
                // history row.
                intent.putExtra("KEY_FLAG", "FROM RealtimeAlert")
                activity.startActivity(intent)
            }
        }.start()
    }
}
