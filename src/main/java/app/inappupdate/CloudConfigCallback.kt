/*
 * On success, matches the available version code reported by Play against the cloud-supplied
 * string and posts a notice for any update type found, with forceShow letting it skip the show
 * limits; failures are ignored.
 */
package app.inappupdate

import com.google.android.play.core.appupdate.AppUpdateInfo
import callbacks.ResultCallback

class CloudConfigCallback(private val cloudKey: String, private val forceShow: Boolean) : ResultCallback {
    override fun invoke(success: Boolean, code: Int, message: String?, info: AppUpdateInfo?) {
        if (success) {
            val mark = InAppUpdateHelper.resolveUpdateState(cloudKey, info?.availableVersionCode())
            if (mark != InAppUpdateHelper.TYPE_NONE) {
                InAppUpdateHelper.showUpdateNotification(mark, forceShow)
            }
        }
    }
}
