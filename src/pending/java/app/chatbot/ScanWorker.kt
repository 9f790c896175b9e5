package app.chatbot

import android.content.Context
import history.ScanHistoryEntity
import issue.report.AppInfo
import kotlin.jvm.internal.Ref
import ui.alert.startRealtimeAlert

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
        startRealtimeAlert(
            context = context,
            threatName = task.tags,
            appName = task.label,
            packageName = task.packageName,
            isShowFeedback = forceScan,
            registerCallback = false,
            isShowTmsHeader = false,
            apkPath = path,
            cloudResult = resultHolder.element,
            scanType = -1,
            taskId = task.id
        )
    }
}
