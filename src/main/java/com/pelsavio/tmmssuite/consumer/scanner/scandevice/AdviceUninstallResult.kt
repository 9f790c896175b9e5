package com.pelsavio.tmmssuite.consumer.scanner.scandevice

/**
 * The scan results shown as uninstall advice: the same list, whose detail screens report back
 * here.
 */
class AdviceUninstallResult : ScanningResultActivity() {
    override val flag: String = "FROM AdviceUninstallResult"
}
