/*
 * Writes the SD card scan switch and the protection level into ScanSettings.settingsStore, and
 * instance gives Java callers one shared object.
 */
package settings

import app.scan2.ScanSettings

/**
 * Writes the scan settings that the settings page changes.
 */
class PermissionToggle {
    fun setSdCardScan(enabled: Boolean) {
        ScanSettings.settingsStore.encode("is_sd_card_scan", enabled)
    }

    fun setProtectionLevel(level: Int) {
        ScanSettings.settingsStore.encode("protection_level", level)
    }

    companion object {
        @JvmField
        val instance = PermissionToggle()
    }
}
