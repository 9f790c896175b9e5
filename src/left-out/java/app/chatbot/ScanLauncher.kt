/*
 * Looks up any stored scan history for the path, launches a CustomAlertDialog on the main thread
 * without waiting for it, records a REALTIMESCAN event and then posts the package name on the
 * event bus. Unlike PuaScanLauncher, it does not branch on tags and adds nothing to AppStateHolder
 * sets.
 */
package app.chatbot

import scanlog.ScanLogManager
import android.content.Context
import app.result.StringWrapper
import com.google.gson.internal.n_2
import com.pelsavio.mpa.MpaUtils
import history.ScanHistoryEntity
import issue.report.AppInfo
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import events.CoroutineScopes
import events.EventBus

class ScanLauncher(
    private val path: String?,
    private val scanType: Int,
    private val context: Context,
    private val task: AppInfo,
    private val forceScan: Boolean
) {
    suspend fun launchScan() {
        val scanHistoryEntity = Ref.ObjectRef<ScanHistoryEntity?>()
        if (!path.isNullOrEmpty()) {
            scanHistoryEntity.element = ScanLogManager.instance.findByPath(path)
        }
        // Only scan type 3 turns on the dialog animation, and the same flag sets the third event
        // argument to 1; any other type gives 0.
        val isAnimShow = scanType == 3
        n_2.c().launch(Dispatchers.Main.immediate) {
            CustomAlertDialog(
                context = context,
                task = task,
                isAnimShow = isAnimShow,
                forceScan = forceScan,
                apkPath = path,
                cloudResult = scanHistoryEntity,
                scanType = scanType
            ).show()
        }
        val eventRepositoryForQuery = MpaUtils.getEventRepositoryForQuery(context)
        val on = 1
        val off = 0
        eventRepositoryForQuery.addEvent(
            on,
            off,
            if (isAnimShow) on else off,
            off,
            System.currentTimeMillis(),
            "REALTIMESCAN"
        )
        EventBus.post(CoroutineScopes.getEventBus(), StringWrapper(task.packageName))
    }
}
