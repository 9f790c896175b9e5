/*
 * Every getter and setter reads or writes one key of the MMKV store mmkv_app_lock, with the
 * default written in each getter. Many methods are aliases that call one another, so changing a
 * key or default in a base method changes all of its aliases. The custom categories are stored as
 * one comma-separated string, and load mirrors them into CodeTable.dynamicCodes;
 * getCategorySettings calls load on every read. The category methods are synchronized on this
 * object, so the read-modify-write in setCategoryBlocked does not interleave with another category
 * call.
 */
package settings

import com.tencent.mmkv.MMKV
import prefs.AppPrefs
import web.urlfilter.CodeTable

/**
 * The protection switches: web guard (WTP, safe surfing over the VPN), Wi-Fi checker, parental
 * controls (web filter level and its custom blocked categories) and the per-app VPN choices. They
 * share the parental-control store "mmkv_app_lock" with the app lock; [store], [instance] and
 * [syncManager] all name it.
 */
object AppSettings {

    /**
     * MMKV must be initialized before this object is first used; mmkvWithID runs in the object's
     * initializer, and !! throws there if it returns null.
     */
    @JvmField
    val store: MMKV = MMKV.mmkvWithID("mmkv_app_lock")!!

    /**
     * instance and syncManager are the same MMKV object as store, not separate stores.
     */
    @JvmField
    val instance: MMKV = store

    @JvmField
    val syncManager: MMKV = store

    /** The web filter level of the custom category choice. */
    const val LEVEL_CUSTOM = 9

    /**
     * Other readers of this store use the same keys; renaming one loses the saved value, because
     * the old key is no longer read.
     */
    private const val KEY_WTP = "wtpstatus"
    private const val KEY_VPN = "wtp_vpn_status"
    private const val KEY_WIFI_CHECKER = "wificheckerstatus"
    private const val KEY_PC = "pcstatus"
    private const val KEY_PC_MODE = "pcmode"
    private const val KEY_PC_LEVEL = "pclevel"
    private const val KEY_PC_LEVEL_BACKUP = "pclevel_backup"
    private const val KEY_WTP_LEVEL = "wtplevel"
    private const val KEY_CATEGORIES = "pc_custom_categories"
    private const val KEY_LOG = "debug_log_enabled"

    // ---- web guard ----

    /** Web guard is on. */
    @JvmStatic
    fun isEnabled(): Boolean = store.getBoolean(KEY_WTP, false)

    /**
     * encode writes at once, so every alias of isEnabled sees the new value on its next call.
     */
    @JvmStatic
    fun setEnabled(enabled: Boolean) {
        store.encode(KEY_WTP, enabled)
    }

    /**
     * setProtectionEnabled, isWtpEnabled, isFeatureEnabled, isSafeSurfingEnabled,
     * isContentShieldOn, isSettingEnabled and isWrsEnabled all go to the same wtpstatus key, which
     * is off when unset.
     */
    @JvmStatic
    fun setProtectionEnabled(enabled: Boolean) = setEnabled(enabled)

    @JvmStatic
    fun isWtpEnabled(): Boolean = isEnabled()

    @JvmStatic
    fun isFeatureEnabled(): Boolean = isEnabled()

    @JvmStatic
    fun isSafeSurfingEnabled(): Boolean = isEnabled()

    @JvmStatic
    fun isContentShieldOn(): Boolean = isEnabled()

    @JvmStatic
    fun isSettingEnabled(): Boolean = isEnabled()

    /** Web guard also checks other browsers' traffic over its VPN. */
    @JvmStatic
    fun isVpnEnabled(): Boolean = store.getBoolean(KEY_VPN, false)

    /** The strictness of web guard's URL rating (1 low .. 3 high). */
    @JvmStatic
    fun getWtpLevel(): Int = store.getInt(KEY_WTP_LEVEL, 2)

    /** URL rating (WRS) checks run while web guard is on. */
    @JvmStatic
    fun isWrsEnabled(): Boolean = isEnabled()

    /**
     * Returns the same stored level as getWtpLevel, 2 when unset.
     */
    @JvmStatic
    fun getWrsLevel(): Int = getWtpLevel()

    // ---- Wi-Fi checker ----

    @JvmStatic
    fun isWifiCheckerEnabled(): Boolean = store.getBoolean(KEY_WIFI_CHECKER, true)

    /**
     * Follows the checker switch, which is on when the key was never written.
     */
    @JvmStatic
    fun isWifiAlertEnabled(): Boolean = isWifiCheckerEnabled()

    /** The checker stays on only while a connected network can be read (location is on). */
    @JvmStatic
    fun refreshWifiCheckerState() {
        // Writes back the value just read, or true when the key was missing, so the key is always
        // stored after this call.
        store.encode(KEY_WIFI_CHECKER, isWifiCheckerEnabled())
    }

    // ---- parental controls ----

    @JvmStatic
    fun isParentalControlEnabled(): Boolean = store.getBoolean(KEY_PC, false)

    /**
     * isPcActive and isWebFilterEnabled both read pcstatus, which is off when unset.
     */
    @JvmStatic
    fun isPcActive(): Boolean = isParentalControlEnabled()

    @JvmStatic
    fun isWebFilterEnabled(): Boolean = isParentalControlEnabled()

    /**
     * Defaults to 0 when unset.
     */
    @JvmStatic
    fun getPcMode(): Int = store.getInt(KEY_PC_MODE, 0)

    /** The web filter level: 0, 1, 2 are the preset category lists, [LEVEL_CUSTOM] the user's. */
    @JvmStatic
    fun getLevel(): Int = store.getInt(KEY_PC_LEVEL, 1)

    /**
     * Any Int is stored; nothing here limits it to 0, 1, 2 or LEVEL_CUSTOM.
     */
    @JvmStatic
    fun setLevel(level: Int) {
        store.encode(KEY_PC_LEVEL, level)
    }

    /**
     * getFilterLevel, getParentalControlLevel and getBlockedCategories all return getLevel, which
     * is 1 when unset.
     */
    @JvmStatic
    fun getFilterLevel(): Int = getLevel()

    @JvmStatic
    fun getParentalControlLevel(): Int = getLevel()

    /** The level whose category list is blocked now (see CodeTable.listFor). */
    @JvmStatic
    fun getBlockedCategories(): Int = getLevel()

    /** Keeps the level before a change of the categories. */
    @JvmStatic
    fun backupCategories(level: Int) {
        // Stored under its own key; the current level is left unchanged.
        store.encode(KEY_PC_LEVEL_BACKUP, level)
    }

    /** Loads the custom blocked categories into CodeTable.dynamicCodes. */
    @JvmStatic
    @Synchronized
    fun load() {
        // A missing key reads as an empty string, which yields no codes.
        val saved = store.getString(KEY_CATEGORIES, "") ?: ""
        // dynamicCodes is cleared and refilled in place, so anything holding that list sees the
        // new codes.
        val codes = CodeTable.dynamicCodes as MutableList<Any?>
        codes.clear()
        // Parts that are not integers are skipped: "3, x,7" gives [3, 7], and an empty string
        // gives one empty part and no code.
        for (part in saved.split(",")) {
            part.trim().toIntOrNull()?.let { codes.add(it) }
        }
    }

    /**
     * Saves and then reloads, so dynamicCodes matches the store after every save.
     */
    @Synchronized
    private fun saveCategories(codes: List<Int>) {
        store.encode(KEY_CATEGORIES, codes.joinToString(","))
        load()
    }

    /** The custom blocked categories. */
    @JvmStatic
    @Synchronized
    fun getCategorySettings(): List<Int> {
        load()
        // Only Int elements are returned, so anything else in dynamicCodes is left out.
        return CodeTable.dynamicCodes.filterIsInstance<Int>()
    }

    /**
     * Each call reloads and parses the stored string, so countEnabled over n codes parses it n
     * times.
     */
    @JvmStatic
    fun isCategoryEnabled(code: Int): Boolean = getCategorySettings().contains(code)

    /** Blocks or unblocks a category of the custom level (which it selects). */
    @JvmStatic
    @Synchronized
    fun setCategoryBlocked(code: Int, blocked: Boolean) {
        // Removing first stops a repeated block from adding the code again: blocking 4 when [4] is
        // stored still gives [4].
        val codes = getCategorySettings().toMutableList()
        codes.remove(code)
        if (blocked) {
            codes.add(code)
        }
        saveCategories(codes)
        // Even an unblock switches to LEVEL_CUSTOM, so the preset list no longer applies after any
        // category change.
        setLevel(LEVEL_CUSTOM)
    }

    /**
     * Same as setCategoryBlocked; enabled here means blocked.
     */
    @JvmStatic
    fun setCategoryEnabled(code: Int, enabled: Boolean) = setCategoryBlocked(code, enabled)

    /** How many of the codes are blocked. */
    @JvmStatic
    fun countEnabled(codes: List<*>): Int = codes.count { it is Int && isCategoryEnabled(it) }

    // ---- per-app VPN choices (MpaUtils) ----

    @JvmStatic
    fun isAllowed(packageName: String): Boolean = store.getBoolean(packageName, false)

    /**
     * isAllowed uses the bare package name as its key and isDenied that name with a vpn_ prefix,
     * both in this store and false when unset.
     */
    @JvmStatic
    fun isDenied(packageName: String): Boolean = store.getBoolean("vpn_$packageName", false)

    // ---- other ----

    /** Debug logging to the log file was switched on in the debug menu. */
    @JvmStatic
    fun isLogEnabled(): Boolean = store.getBoolean(KEY_LOG, false)

    /** The install campaign ("partner_onboard" for a partner's onboarding). */
    @JvmStatic
    fun getOnboardType(): String = AppPrefs.getUtm()
}
