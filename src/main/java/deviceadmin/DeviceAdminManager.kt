/*
 * Holds two process-wide mutable references; both start null, so readers must handle null until
 * some code assigns them.
 */
package deviceadmin

import android.app.admin.DevicePolicyManager
import android.content.ComponentName

/**
 * The device policy manager and the app's device admin component, once the device admin was
 * looked up (androidx.work.t_2.h); null before.
 */
object DeviceAdminManager {
    @JvmField
    var devicePolicyManager: DevicePolicyManager? = null

    @JvmField
    var adminComponent: ComponentName? = null
}
