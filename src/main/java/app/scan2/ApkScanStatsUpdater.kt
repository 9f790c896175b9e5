/*
 * Updates the persisted scan counters for one scanned path and then removes that path's entry from
 * the privacy-approved repository. Counting runs only when SD-card scanning is on. It reads the
 * repository row found by file location synchronously, before the removal is launched on the IO
 * dispatcher.
 */
package app.scan2

import approvedlist.PrivacyApprovedRepository
import com.google.gson.internal.n_2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ApkScanStatsUpdater(private val apkPath: String?) {

    fun update() {
        val trustRepository = PrivacyApprovedRepository.get()
        val isSdScan = ScanSettings.isSdCardScan()
        val path = apkPath

        if (isSdScan) {
            val scanOption = ScanSettings.getSdCardScanOption()
            // A path is counted when the option is 1 or when the path ends with "apk" in any case.
            // For example, with option 2, "/sdcard/a.APK" is counted but "/sdcard/a.txt" is
            // skipped.
            if (scanOption == 1 || (path != null && path.endsWith("apk", ignoreCase = true))) {
                val detectedItem = if (path.isNullOrEmpty()) null else trustRepository.dao.findByFileLocate(path)

                // A risk level of exactly -120 increments the virus count. It also increments the
                // cleaner-PUA count when the virus name contains the given family string.
                if (detectedItem != null && detectedItem.marsPrivacyRiskLevel == -120) {
                    ScanStats.setVirusCount(ScanStats.getVirusCount() + 1)
                    if (detectedItem.virusName?.contains("AndroidOS_FakeAdAlertCleaner", ignoreCase = true) == true) {
                        ScanStats.setCleanerPuaCount(ScanStats.getCleanerPuaCount() + 1)
                    }
                } else {
                    // Levels 3, 2 and 1 go to the high, medium and low counters. A missing row or
                    // any other level changes nothing.
                    when (detectedItem?.marsPrivacyRiskLevel) {
                        3 -> ScanStats.setHighPrivacyRiskCount(ScanStats.getHighPrivacyRiskCount() + 1)
                        2 -> ScanStats.setMediumPrivacyRiskCount(ScanStats.getMediumPrivacyRiskCount() + 1)
                        1 -> ScanStats.setLowPrivacyRiskCount(ScanStats.getLowPrivacyRiskCount() + 1)
                    }
                }
            }
        }

        // Removal does not depend on the SD-card setting and is not awaited, so update returns
        // before the entry is gone.
        if (!path.isNullOrEmpty()) {
            n_2.c().launch(Dispatchers.IO) {
                trustRepository.removeFile(path)
            }
        }
    }
}
