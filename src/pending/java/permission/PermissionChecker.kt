package permission

import android.content.Context
import app.AppContextHolder
import prefs.AppPrefs
import settings.AppSettings
import java.util.Timer

/**
 * Which features this build offers: every feature is on and none is restricted, so a feature is
 * usable once its own permissions and licence allow (which the feature checks itself).
 * Feature numbers: 1 security scan, 2 Wi-Fi checker, 3 lost device protection, 4 fraud buster
 * (FPSA), 5 optimizer, 8 app manager, 9 web guard, 10 Pay Guard, 11 scam call check.
 */
object PermissionChecker {

    const val FEATURE_SECURITY_SCAN = 1
    const val FEATURE_WEB_GUARD = 9

    /** Storage roots of removable cards, scanned besides the default one when they can be read. */
    @JvmField
    val paths = arrayOf("/storage/sdcard1", "/storage/extSdCard", "/mnt/extSdCard", "/mnt/sdcard/external_sd")

    @JvmStatic
    fun isFeatureEnabled(context: Context?, feature: Int): Boolean = true

    @JvmStatic
    fun isFeatureRestricted(context: Context?, feature: Int): Boolean = false

    @JvmStatic
    fun hasPermission(context: Context?, feature: Int): Boolean =
        isFeatureEnabled(context, feature) && !isFeatureRestricted(context, feature)

    @JvmStatic
    fun isGranted(context: Context?, feature: Int): Boolean = hasPermission(context, feature)

    @JvmStatic
    fun check(context: Context?, feature: Int): Boolean = hasPermission(context, feature)

    @JvmStatic
    fun checkThreatScanPermission(context: Context?, feature: Int): Boolean =
        hasPermission(context, FEATURE_SECURITY_SCAN)

    @JvmStatic
    fun isWebGuardOn(): Boolean = AppSettings.isEnabled()

    /** The app has started (its context is set). */
    @JvmStatic
    fun isReady(): Boolean = AppContextHolder.getContext() != null

    /** The licence data was reset to the given version already. */
    @JvmStatic
    fun checkPermission(context: Context?, version: Int): Boolean =
        AppPrefs.store.getInt("license_reset_version", 0) >= version

    /** Records that the licence data was reset (version 1). */
    @JvmStatic
    fun grantPermission(context: Context?) {
        AppPrefs.store.putInt("license_reset_version", 1)
    }

    /** A daemon timer, so that it never keeps the process alive. */
    @JvmStatic
    fun createTimer(name: String): Timer = Timer(name, true)
}
