/*
 * Keeps a single integer, the licence configuration state, in AppPrefs.store: updateConfig writes
 * it and logs the value, and getConfigState reads it back.
 */
package app.config

import android.content.Context
import app.Utils
import prefs.AppPrefs

/** The state of the licence configuration kept with the app's preferences. */
object ConfigUtils {
    private const val TAG = "ConfigUtils"

    /**
     * Stores the state of the licence configuration; LicenseUtils.resetLicense sets 0 (nothing
     * fetched) when it resets the licence data once.
     */
    @JvmStatic
    fun updateConfig(state: Int, context: Context?) {
        // The key must match the one getConfigState reads, or reads would keep returning 0.
        AppPrefs.store.encode("license_config_state", state)
        Utils.logNoticeTagged(TAG, "license config state: $state")
    }

    /** The stored state of the licence configuration; 0 when never set. */
    @JvmStatic
    fun getConfigState(): Int = AppPrefs.store.decodeInt("license_config_state", 0)
}
