/*
 * Writes go straight to the ScanSettings store under fixed keys and reads go through ScanSettings,
 * so DEFAULT is a stateless handle that all callers share.
 */
package app.alert

import app.scan2.ScanSettings

/**
 * The real-time scan protection level (1 low, 2 normal, 3 high).
 */
class PermissionToggle private constructor() {
    fun setProtectLevel(level: Int) {
        ScanSettings.settingsStore.encode("protection_level", level)
    }

    /**
     * Read through ScanSettings, so the value when none is stored comes from there.
     */
    fun getProtectLevel(): Int = ScanSettings.getProtectionLevel()

    /** Whether a manual scan also goes over the files on the SD card (settings.PermissionToggle's key). */
    fun setScanSdCard(enabled: Boolean) {
        ScanSettings.settingsStore.encode("is_sd_card_scan", enabled)
    }

    companion object {
        @JvmField
        val DEFAULT = PermissionToggle()
    }
}
