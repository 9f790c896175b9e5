/*
 * Each call reads its answer fresh from three checks, and the answer is false when there is no
 * application context.
 */
package app

import app.license.LicenseUtils
import com.pelsavio.tmmssuite.service.NetworkJobManager
import permission.PermissionChecker

/**
 * Whether lost device protection (remote locate/lock/wipe) is on for this device: the feature is
 * offered, the licence includes it and has not expired.
 */
object DetectionHolder {
    @JvmStatic
    fun isLdpEnabled(): Boolean {
        val context = AppContextHolder.getContext() ?: return false
        // The checks stop at the first false, so the licence expiry is read only when the feature
        // is offered and the premium service is present.
        return PermissionChecker.isFeatureEnabled(context, 3) &&
            NetworkJobManager.getInstance(context).isHaveLDPPremiumService &&
            !LicenseUtils.isExpired(context)
    }
}
