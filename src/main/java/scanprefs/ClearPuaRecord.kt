/*
 * Looks up the package's approved entry and adds its finding back to the ScanStats count that
 * matches the stored level. It then removes the package from the repository.
 */
package scanprefs

import app.scan2.ScanStats
import approvedlist.PrivacyApprovedRepository

/**
 * Takes an app off the approved list: its finding counts as an open issue again.
 */
class ClearPuaRecord(private val packageName: String?) {
    fun run() {
        val repository = PrivacyApprovedRepository.get()
        val entry = repository.findByPackage(packageName)
        // With no entry no count changes, but remove is still called.
        if (entry != null) {
            when (entry.marsPrivacyRiskLevel) {
                -120 -> {
                    ScanStats.setVirusCount(ScanStats.getVirusCount() + 1)
                    if (entry.virusName?.contains("AndroidOS_FakeAdAlertCleaner", ignoreCase = true) == true) {
                        ScanStats.setCleanerPuaCount(ScanStats.getCleanerPuaCount() + 1)
                    }
                }
                3 -> ScanStats.setHighPrivacyRiskCount(ScanStats.getHighPrivacyRiskCount() + 1)
                2 -> ScanStats.setMediumPrivacyRiskCount(ScanStats.getMediumPrivacyRiskCount() + 1)
                1 -> ScanStats.setLowPrivacyRiskCount(ScanStats.getLowPrivacyRiskCount() + 1)
            }
        }
        repository.remove(packageName)
    }
}
