/*
 * The instance carries only a kind number. The companion holds a shared nullable instance and two
 * boolean checks that keep no state between calls.
 */
package app

import app.hub.flags.HubPrefs
import java.util.zip.ZipFile

/**
 * Small shared state of a screen or helper; [kind] tells whose it is (8 the chat SDK state, 28
 * the permission tutorial). Static helpers: [hasAsset] and [isEnabled].
 */
class ActivityCompanion(@JvmField val kind: Int) {

    companion object {
        /** The permission tutorial's shared instance (created on first use). */
        @JvmField
        var sInstance: ActivityCompanion? = null

        /** True when the APK at [apkPath] has the asset [name]. */
        @JvmStatic
        fun hasAsset(apkPath: String?, name: String): Boolean {
            // A null or empty path returns false without touching the file system.
            if (apkPath.isNullOrEmpty()) return false
            return try {
                // The APK is read as a zip archive and closed by use, even on the early return.
                // For example, the name "a.json" looks for the entry "assets/a.json".
                ZipFile(apkPath).use { it.getEntry("assets/$name") != null }
            } catch (e: Exception) {
                // Any open or read error, such as a missing or corrupt file, gives false instead
                // of an exception.
                false
            }
        }

        /** True when the plan includes one of the hub's extra products. */
        @JvmStatic
        fun isEnabled(): Boolean =
            HubPrefs.isIncludingIdp || HubPrefs.isIncludingPwm || HubPrefs.isIncludingPwp || HubPrefs.isIncludingCallblock
    }
}
