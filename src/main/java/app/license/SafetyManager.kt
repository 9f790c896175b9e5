/*
 * Holds one volatile flag that only refresh writes and any thread may read. The flag stays false
 * until a refresh runs with a context.
 */
package app.license

import app.AppContextHolder
import app.Utils

/**
 * Keeps the licence state that screens read without asking the server: refreshed after every
 * licence answer (GetLicenseRequest).
 */
object SafetyManager {
    /** Whether the licence had expired at the last refresh. */
    @JvmStatic
    @Volatile
    var licenseExpired: Boolean = false
        private set

    @JvmStatic
    fun refresh() {
        // Without a context the previous value is kept.
        val context = AppContextHolder.context ?: return
        licenseExpired = LicenseUtils.isExpired(context)
        Utils.logNoticeTagged("SafetyManager", "licence refreshed, expired: $licenseExpired")
    }
}
