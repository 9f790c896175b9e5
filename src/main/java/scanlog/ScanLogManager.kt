/*
 * Reads and purges scan history through the repository from AppUtils, and adds entries to the
 * approved list for apps and for files while taking their findings out of the ScanStats counts.
 * addTrustedApp and addTrustedFile each build a PrivacyApprovedEntity with a fresh random UUID,
 * insert it, and then call countOut. countOut lowers the virus count or one privacy-risk count,
 * never below zero. The level stored in the entry is the one ClearPuaRecord later reads to add the
 * count back, so the two must agree on its values.
 */
package scanlog

import app.chatbot.AppUtils
import app.scan2.ScanStats
import approvedlist.PrivacyApprovedRepository
import entity.PrivacyApprovedEntity
import history.ScanHistoryEntity
import java.util.UUID

/**
 * The scan history and the approved (trusted) list as the scan screens use them. Trusting a
 * finding takes it out of the device's open issue counts; the trusted entry keeps its level
 * (-120 for a threat) so that it can be counted again when the trust is removed.
 */
class ScanLogManager {

    fun findByPath(path: String?): ScanHistoryEntity? =
        AppUtils.provideScanHistoryRepository().dao.findByPath(path)

    fun findHistory(id: String?): ScanHistoryEntity? =
        AppUtils.provideScanHistoryRepository().dao.findById(id)

    /** Hides the history entries of a file the user deleted. */
    fun removeScanHistory(path: String?) {
        val dao = AppUtils.provideScanHistoryRepository().dao
        var entry = dao.findByPath(path)
        // Purges, then looks the path up again, until the lookup gives null or an entry already
        // purged, so each unpurged entry the lookup returns is purged in turn.
        while (entry != null && entry.purged == 0) {
            dao.purge(entry)
            entry = dao.findByPath(path)?.takeIf { it.purged == 0 }
        }
    }

    fun addTrustedApp(
        isVirus: Boolean, packageName: String?, appName: String?, versionCode: Int, versionName: String?,
        filePath: String?, leakBits: String?, level: Int, behaviorBits: String?, virusName: String?
    ) {
        // This entity differs from addTrustedFile's only in versionCode, versionName and the value
        // 1 where that one passes 2.
        PrivacyApprovedRepository.get().insert(
            PrivacyApprovedEntity(
                UUID.randomUUID().toString(), packageName, appName, versionCode, versionName, filePath, leakBits,
                level, null, 0, 1, behaviorBits, virusName
            )
        )
        // Counting out follows the insert; the level passed here is also the level the entry
        // stores.
        countOut(isVirus, level, virusName)
    }

    fun addTrustedFile(
        packageName: String?, appName: String?, level: Int, filePath: String?, leakBits: String?,
        behaviorBits: String?, virusName: String?, isVirus: Boolean
    ) {
        PrivacyApprovedRepository.get().insert(
            PrivacyApprovedEntity(
                UUID.randomUUID().toString(), packageName, appName, 0, null, filePath, leakBits,
                level, null, 0, 2, behaviorBits, virusName
            )
        )
        countOut(isVirus, level, virusName)
    }

    /** A trusted finding is no longer an open issue. */
    private fun countOut(isVirus: Boolean, level: Int, virusName: String?) {
        if (isVirus) {
            // maxOf keeps the count from going negative: a count of 0 becomes 0 - 1 = -1, which is
            // clamped to 0.
            ScanStats.setVirusCount(maxOf(0, ScanStats.getVirusCount() - 1))
            // A threat whose name contains this string, in any letter case, also lowers the
            // cleaner PUA count; a null name skips this step.
            if (virusName?.contains("AndroidOS_FakeAdAlertCleaner", ignoreCase = true) == true) {
                ScanStats.setCleanerPuaCount(maxOf(0, ScanStats.getCleanerPuaCount() - 1))
            }
        } else {
            // A level other than 3, 2 or 1 changes no count, so a non-virus finding with any other
            // level is trusted without touching ScanStats.
            when (level) {
                3 -> ScanStats.setHighPrivacyRiskCount(maxOf(0, ScanStats.getHighPrivacyRiskCount() - 1))
                2 -> ScanStats.setMediumPrivacyRiskCount(maxOf(0, ScanStats.getMediumPrivacyRiskCount() - 1))
                1 -> ScanStats.setLowPrivacyRiskCount(maxOf(0, ScanStats.getLowPrivacyRiskCount() - 1))
            }
        }
    }

    companion object {
        /**
         * JvmField lets Java read ScanLogManager.instance as a plain static field; the constructor
         * stays public, so other instances can still be made.
         */
        @JvmField
        val instance = ScanLogManager()
    }
}
