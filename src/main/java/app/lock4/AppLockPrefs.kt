/*
 * Reads and writes app-lock settings in one MMKV store and keeps the locked-app list in a second
 * store; both open when the object first loads, and the `!!` throws if MMKV gives no instance.
 */
package app.lock4

import com.tencent.mmkv.MMKV
import java.util.concurrent.atomic.AtomicBoolean

object AppLockPrefs {
    // When set, a missing lock type reads as -1 instead of 0
    var defaultToUnset: Boolean = false

    val settingsStore: MMKV = MMKV.mmkvWithID("mmkv_app_lock")!!

    val lockedAppsStore: MMKV = MMKV.mmkvWithID("mmkv_app_lock_locked_apps")!!

    val checkPending = AtomicBoolean(true)

    fun getLockType(): Int {
        // An absent lock type reads as 0, or as -1 when defaultToUnset is true.
        val defaultValue = if (defaultToUnset) -1 else 0
        return settingsStore.decodeInt("app_lock_type", defaultValue)
    }

    fun setLockType(value: Int) {
        settingsStore.encode("app_lock_type", value)
        // Any lock type other than 2 also clears the PIN lock-down flag and resets its timestamp
        // to 0.
        if (value != 2) {
            settingsStore.encode("app_lock_pin_lock_down", false)
            settingsStore.encode("app_lock_pin_lock_down_timestamp", 0L)
        }
    }

    @JvmStatic
    fun isAppLockEnabled(): Boolean = settingsStore.decodeBool("app_lock_enabled", false)

    fun setSelfLockDisabled(value: Boolean) {
        settingsStore.encode("app_lock_self_lock_disabled", value)
    }
}
