/*
 * context is read from AppContextHolder once, when the object is built. canExecute returns false
 * while that context is null, and otherwise needs a NetworkJobManager login and an unexpired
 * licence.
 */
package scream

import android.content.Context
import app.AppContextHolder
import app.license.LicenseUtils
import com.pelsavio.tmmssuite.service.NetworkJobManager

/** A remote "scream" request: allowed while a signed-in device's licence is valid. */
class ScreamAction {
    @JvmField
    val context: Context? = AppContextHolder.getContext()

    fun canExecute(fromUser: Boolean, fromPush: Boolean): Boolean {
        val ctx = context ?: return false
        return NetworkJobManager.getInstance(ctx).isLogin() && !LicenseUtils.isExpired(ctx)
    }
}
