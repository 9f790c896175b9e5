/*
 * Tracks a flexible update download and logs each stage. When the download completes, it lowers
 * the flexible popup counter that was raised when the flow started. Only if the app is in the
 * foreground does it reopen the update activity with a flag asking it to install; statuses other
 * than the three handled are ignored.
 */
package app.inappupdate

import android.app.Activity
import android.content.Intent
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.InstallStatus
import com.pelsavio.tmmssuite.inappupdate.InAppUpdateHandlingActivity
import app.Utils
import app.lifecycle.ForegroundTracker

class FlexibleUpdateListener(activity: InAppUpdateHandlingActivity) : InstallStateUpdatedListener {
    private val activity: Activity = activity

    override fun onStateUpdate(state: InstallState) {
        val event: String
        when (state.installStatus()) {
            InstallStatus.DOWNLOADED -> {
                event = "flexible update download completed."
                Utils.logNoticeTagged("TMMSInAppUpdate", event)
                InAppUpdateStore.dataStore.encode(InAppUpdateHelper.KEY_PREFIX_FLEXIBLE + "download_popup_count", InAppUpdateStore.dataStore.getInt(InAppUpdateHelper.KEY_PREFIX_FLEXIBLE + "download_popup_count", 0) - 1)

                val inForeground = ForegroundTracker.instance.inForeground
                if (inForeground) {
                    val intent = Intent(activity, InAppUpdateHandlingActivity::class.java)
                    intent.putExtra("flexible_install", true)
                    activity.startActivity(intent)
                }
                // Returns early so the shared log line below is not written a second time for this
                // status.
                return
            }
            InstallStatus.DOWNLOADING -> {
                val bytesDownloaded = state.bytesDownloaded()
                val totalBytesToDownload = state.totalBytesToDownload()
                // Float division, so a zero total gives NaN or Infinity rather than an exception;
                // for example, 5,000,000 of 20,000,000 bytes logs 25.0%.
                event = "flexible update progress:" + bytesDownloaded.toFloat() / totalBytesToDownload.toFloat() * 100 + "%"
            }
            InstallStatus.CANCELED -> event = "flexible update download canceled."
            else -> return
        }
        Utils.logNoticeTagged("TMMSInAppUpdate", event)
    }
}
