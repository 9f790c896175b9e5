/*
 * Routes one real-time scan to one of two main-thread handlers, chosen by whether the second
 * comma-separated entry of the app's tags reads PUA. Both branches add the package to shared
 * AppStateHolder sets, and the PUA branch adds it to one more. Afterwards a REALTIMESCAN event is
 * recorded and the package name is posted on the event bus. The handler is launched rather than
 * joined, so launchScan does not wait for it to finish.
 */
package app.chatbot

import scanlog.ScanLogManager
import android.content.Context
import app.result.StringWrapper
import app.task2.AppStateHolder
import com.google.gson.internal.n_2
import com.pelsavio.mpa.MpaUtils
import history.ScanHistoryEntity
import issue.report.AppInfo
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import events.CoroutineScopes
import events.EventBus

class PuaScanLauncher(
    private val path: String?,
    private val task: AppInfo,
    private val context: Context,
    private val forceScan: Boolean
) {
    suspend fun launchScan() {
        // Mutable holder that is filled from the scan log when a path is given and read by
        // ScanWorker when it starts; it stays null for a null or empty path.
        val scanHistoryEntity = Ref.ObjectRef<ScanHistoryEntity?>()
        if (!path.isNullOrEmpty()) {
            scanHistoryEntity.element = ScanLogManager.instance.findByPath(path)
        }
        val split = task.tags
        val prefix = if (split.isNullOrEmpty()) null else split.split(",")
        // Example: tags "Trojan, PUA" split into ["Trojan", " PUA"], so tag becomes "PUA" and the
        // PUA branch runs; a lone "PUA" gives size 1 and a null tag, which takes the ScanWorker
        // branch.
        val tag = if (prefix != null && prefix.size > 1) prefix[1].trim() else null
        val isCloudUnsafe = !tag.isNullOrEmpty() && tag.equals("PUA", ignoreCase = true)
        val off = 0
        if (isCloudUnsafe) {
            n_2.c().launch(Dispatchers.Main.immediate) {
                TaskHandler(
                    context = context,
                    task = task,
                    apkPath = path
                ).handle()
            }
            val packageName = task.packageName
            try {
                if (!packageName.isNullOrEmpty()) {
                    // Any failure while adding to the shared sets is only printed, so the event
                    // recording below still runs.
                    AppStateHolder.alertedPackages.add(packageName)
                    AppStateHolder.puaPackages.add(packageName)
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        } else {
            n_2.c().launch(Dispatchers.Main.immediate) {
                ScanWorker(
                    context = context,
                    task = task,
                    forceScan = forceScan,
                    path = path,
                    resultHolder = scanHistoryEntity
                ).scan()
            }
            val packageName = task.packageName
            try {
                if (!packageName.isNullOrEmpty()) {
                    AppStateHolder.alertedPackages.add(packageName)
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        val eventRepositoryForQuery = MpaUtils.getEventRepositoryForQuery(context)
        val on = 1
        // The second argument is 1 here, while ScanLauncher passes 0 in that position.
        eventRepositoryForQuery.addEvent(
            on,
            on,
            off,
            off,
            System.currentTimeMillis(),
            "REALTIMESCAN"
        )
        EventBus.post(CoroutineScopes.getEventBus(), StringWrapper(task.packageName))
    }
}
