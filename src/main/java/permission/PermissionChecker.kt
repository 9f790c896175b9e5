/*
 * Answers feature-gating questions and opens system settings screens. The gating methods reduce to
 * constants: isFeatureEnabled is always true and isFeatureRestricted always false. So
 * hasPermission, isGranted, check and checkThreatScanPermission return true for every context and
 * feature number, a null context included. The object also keeps a licence-reset version in
 * AppPrefs, forwards two switches from AppSettings and creates daemon timers.
 */
package permission

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import app.AppContextHolder
import app.Utils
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

    /**
     * Neither argument is read; any feature number, known or not, counts as enabled.
     */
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

    /**
     * The feature argument is ignored; the answer is always the one for FEATURE_SECURITY_SCAN.
     */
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
        // Writes 1, so checkPermission is then true for versions up to 1 and false for 2 or more.
        // Before any write the key reads as 0.
        AppPrefs.store.putInt("license_reset_version", 1)
    }

    /** The app's VPN (content shield) is switched on. */
    @JvmStatic
    fun isVpnEnabled(): Boolean = AppSettings.isVpnEnabled()

    /** Opens this app's details page in the system settings. */
    @JvmStatic
    fun openAppSettings(context: Context?) = openSettings(context, 4)

    /**
     * Opens the system settings screen of a permission type (as the permission tutorial numbers
     * them): 0 accessibility, 1 and 2 drawing over other apps, 3 notification access, 4 this app's
     * details, any other usage access.
     */
    @JvmStatic
    fun openSettings(context: Context?, type: Int) {
        if (context == null) return
        val intent = when (type) {
            0 -> Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)
            // Types 1 and 2 open the same overlay screen, pointed at this package by a package:
            // URI.
            1, 2 -> Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.packageName))
            // This string is the value of Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, a
            // constant the SDK exposes only from API 22.
            3 -> Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS")
            4 -> Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.packageName))
            else -> Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)
        }
        // NEW_TASK is added for every context, so an application context can also start the
        // screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // A device with no activity for the action throws ActivityNotFoundException. It is caught
        // and logged with the action, and the caller gets no sign of the failure.
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            Utils.logNotice("go to setting exception: " + intent.action)
        }
    }

    /** A daemon timer, so that it never keeps the process alive. */
    @JvmStatic
    fun createTimer(name: String): Timer = Timer(name, true)
}
