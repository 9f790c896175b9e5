package app.chatbot

import android.content.Context
import history.ScanHistoryEntity
import issue.report.AppInfo
import kotlin.jvm.internal.Ref
import ui.alert.RealtimeAlertUtil

class ScanWorker(
    private val context: Context,
    private val task: AppInfo,
    private val forceScan: Boolean,
    private val path: String?,
    private val resultHolder: Ref.ObjectRef<ScanHistoryEntity?>
) {
    /**
     * The cloud result is read from the holder once, at call time. A value set on it later is not
     * seen by this alert.
     */
    suspend fun scan() {
        // Arguments by position: virus name, app name, package, ransomware, high privacy (default
        // and new), history id, cloud result, privacy level, file path.
        RealtimeAlertUtil.startRealtimeAlert(
            context,
            task.tags,
            task.label,
            task.packageName,
            forceScan,
            false,
            false,
            task.id.toString(),
            resultHolder.element,
            -1,
            path
        )
    }
}
