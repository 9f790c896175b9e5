/*
 * Handles the result of a Play update check: it records the available version, asks
 * InAppUpdateHelper for an update type based on the remote config value, and opens
 * InAppUpdateHandlingActivity with that type.
 */
package updateflow

import android.content.Intent
import app.inappupdate.InAppUpdateHelper
import app.inappupdate.InAppUpdateStore
import callbacks.ResultCallback
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.pelsavio.tmmssuite.consumer.main.ui.TmmsSuiteComMainEntry
import com.pelsavio.tmmssuite.inappupdate.InAppUpdateHandlingActivity

/**
 * Result of the update check the main entry starts on resume: when the version on Google Play is
 * one the remote config marks for an immediate or a flexible update, that flow is started.
 */
class UpdateFlowListener(private val entry: TmmsSuiteComMainEntry, private val kind: Int) : ResultCallback {
    override fun invoke(success: Boolean, code: Int, message: String?, info: AppUpdateInfo?) {
        // A failed check, missing info or an entry that is no longer running stops here, before
        // anything is stored.
        if (!success || info == null || !entry.isRunning) {
            return
        }
        InAppUpdateStore.dataStore.encode("latest_available_play_version", info.availableVersionCode())
        val type = InAppUpdateHelper.resolveUpdateState(
            app.remoteconfig.RemoteConfigManager.getValue(InAppUpdateHelper.REMOTE_KEY),
            info.availableVersionCode()
        )
        if (type == InAppUpdateHelper.TYPE_NONE) {
            return
        }
        // The popup time is stored only when a flow is started, while the version above is stored
        // on every successful check.
        InAppUpdateStore.dataStore.encode("last_popup_timestamp", System.currentTimeMillis())
        val intent = Intent(entry, InAppUpdateHandlingActivity::class.java)
        intent.putExtra("update_type", type)
        entry.startActivity(intent)
    }
}
