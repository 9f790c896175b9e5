/*
 * Persists four boolean flags to AppPreferences under fixed keys, one key per overridden callback,
 * each storing the value it is passed unchanged, so the last call for a key wins.
 */
package settings.phoneonly

import androidx.work.t_2
import preferences.AppPreferences

class PhoneOnlyFlagListener(val settings: t_2)
    : kotlin.jvm.internal.c_2() {

    override fun b(enabled: Boolean) {
        AppPreferences.putBoolean("PHONE_ONLY_ORIGIN_AUTOSYNC", enabled)
    }

    override fun a(enabled: Boolean) {
        AppPreferences.putBoolean("PHONE_ONLY_FAILED_CLOSE_MOBILE_DATA", enabled)
    }

    override fun d(enabled: Boolean) {
        AppPreferences.putBoolean("PHONE_ONLY_ORIGIN_WIFI", enabled)
    }

    override fun c(enabled: Boolean) {
        AppPreferences.putBoolean("PHONE_ONLY_ORIGIN_BLUETOOTH", enabled)
    }
}
