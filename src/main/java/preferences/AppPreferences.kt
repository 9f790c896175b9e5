/*
 * Reads and writes go straight to AppPrefs' general store; store and sharedPreferences are the
 * same object. The select-all setting reads false until it is set.
 */
package preferences

import prefs.AppPrefs

/**
 * The optimizer's and the phone-only mode's settings, kept with the app's other settings.
 */
object AppPreferences {

    @JvmField
    val store = AppPrefs.store

    @JvmField
    val sharedPreferences = AppPrefs.store

    @JvmStatic
    fun getBoolean(key: String, defaultValue: Boolean): Boolean = store.getBoolean(key, defaultValue)

    @JvmStatic
    fun putBoolean(key: String, value: Boolean) {
        store.putBoolean(key, value)
    }

    /** The running-apps list selects every app that isn't the system's. */
    @JvmStatic
    fun isEnabled(): Boolean = store.getBoolean("boost_select_all_user_apps", false)
}
