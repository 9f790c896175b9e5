/*
 * A gate for a remote console command. canExecute is true only with an app context, a non-empty
 * command, a signed-in user and an unexpired licence.
 */
package remote

import app.AppContextHolder
import app.license.LicenseUtils
import com.pelsavio.tmmssuite.service.NetworkJobManager

/**
 * A command sent to the device from the account's web console (locate, scream, lock, wipe):
 * carried out only on a signed-in device whose licence is valid.
 */
class RemoteCommandAction(@JvmField val command: String?, @JvmField val transitionId: String?) {
    fun canExecute(fromUser: Boolean, fromPush: Boolean): Boolean {
        // Without a context, neither sign-in nor licence can be read, so the command is refused.
        val ctx = AppContextHolder.getContext() ?: return false
        return !command.isNullOrEmpty() && NetworkJobManager.getInstance(ctx).isLogin() && !LicenseUtils.isExpired(ctx)
    }
}
