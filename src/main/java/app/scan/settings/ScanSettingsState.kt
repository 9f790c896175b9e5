package app.scan.settings

/**
 * What the scan settings page shows.
 */
data class ScanSettingsState(
    val protectionLevel: Int,
    val realtimeScan: Boolean,
    val accessibilityReady: Boolean,
    val trustedCount: Int,
    val appPrivacyScan: Boolean,
    val sdCardScan: Boolean,
    val sdCardOption: Int,
    val licenseExpired: Boolean,
    val historyCount: Int,
    val realtimeScanCount: Int,
    val puaCleanerScan: Boolean,
) {
    /** This state with another SD card scan option (the Java dialog's update). */
    fun withSdCardOption(option: Int) = copy(sdCardOption = option)
}
