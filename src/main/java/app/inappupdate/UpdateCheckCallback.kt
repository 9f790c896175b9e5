/*
 * Turns a successful reminder check into a notice that is still subject to the usual show limits.
 * It matches the version stored under latest_available_play_version, not the info passed in,
 * against the remote config version string. Failures and TYPE_NONE post nothing.
 */
package app.inappupdate

import com.google.android.play.core.appupdate.AppUpdateInfo
import callbacks.ResultCallback
import app.remoteconfig.RemoteConfigManager

object UpdateCheckCallback : ResultCallback {
    override fun invoke(success: Boolean, code: Int, message: String?, info: AppUpdateInfo?) {
        if (success) {
            val mark = InAppUpdateHelper.resolveUpdateState(
                    RemoteConfigManager.getValue(InAppUpdateHelper.REMOTE_KEY),
                    InAppUpdateStore.dataStore.getInt("latest_available_play_version", 0)
            )
            if (mark != InAppUpdateHelper.TYPE_NONE) {
                InAppUpdateHelper.showUpdateNotification(mark, false)
            }
        }
    }
}
