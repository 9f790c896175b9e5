package helper

import app.AppContextHolder
import permission.PermissionChecker

/**
 * Which features this device offers.
 */
object DeviceState {
    /** The optimizer (feature 5) is hidden where it is not enabled or is restricted. */
    @JvmStatic
    fun isOptimizerHidden(): Boolean {
        val context = AppContextHolder.getContext()
        return !PermissionChecker.isFeatureEnabled(context, 5) || PermissionChecker.isFeatureRestricted(context, 5)
    }
}
