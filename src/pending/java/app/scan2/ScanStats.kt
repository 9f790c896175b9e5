package app.scan2

import app.chatbot.ServiceLocator
import app.scheduler.ScanEngineHolder
import com.tencent.mmkv.MMKV
import com.pelsavio.tmmssuite.scan.internal.database.virusdb.VirusDataBase
import scanresult.DetectedRecord
import java.util.concurrent.atomic.AtomicInteger
import welravia.VirusRepository

/**
 * Scan counters are persisted in the "scan_kv_data" store and survive restarts.
 */
object ScanStats {
    val statsStore = MMKV.x("scan_kv_data")!!
    val pendingVirusCount = AtomicInteger(0)

    fun getVirusCount(): Int = statsStore.e(0, "virus_count")

    fun getCleanerPuaCount(): Int = statsStore.e(0, "cleaner_pua_count")

    fun getHighPrivacyRiskCount(): Int = statsStore.e(0, "high_privacy_risk_count")

    fun getMediumPrivacyRiskCount(): Int = statsStore.e(0, "medium_privacy_risk_count")

    fun getLowPrivacyRiskCount(): Int = statsStore.e(0, "low_privacy_risk_count")

    fun getLatestScanTime(): Long = statsStore.g(0L, "latest_scan_time")

    /**
     * Falls back to "1.100.00" when no engine is held.
     */
    fun getVirusPatternVersion(): String = ScanEngineHolder.engine?.patternVersion ?: "1.100.00"

    fun setVirusCount(value: Int) {
        statsStore.o(value, "virus_count")
    }

    fun setCleanerPuaCount(value: Int) {
        statsStore.o(value, "cleaner_pua_count")
    }

    fun setHighPrivacyRiskCount(value: Int) {
        statsStore.o(value, "high_privacy_risk_count")
    }

    fun setMediumPrivacyRiskCount(value: Int) {
        statsStore.o(value, "medium_privacy_risk_count")
    }

    fun setLowPrivacyRiskCount(value: Int) {
        statsStore.o(value, "low_privacy_risk_count")
    }

    fun setLastAutoUpdateResult(success: Boolean) {
        statsStore.r("last_auto_update_result", success)
    }

    /**
     * Privacy risks count only while app privacy scan is on. Level 1 sums high, medium and low,
     * level 2 sums high and medium, and level 3 counts high only. For example, level 2 with 4
     * high, 3 medium and 9 low gives 7.
     */
    fun getTotalRiskCount(): Int {
        return when (ScanSettings.getProtectionLevel()) {
            3 -> if (!ScanSettings.isAppPrivacyScan()) 0 else getHighPrivacyRiskCount()
            2 -> if (!ScanSettings.isAppPrivacyScan()) 0 else getHighPrivacyRiskCount() + getMediumPrivacyRiskCount()
            1 -> if (!ScanSettings.isAppPrivacyScan()) 0 else getHighPrivacyRiskCount() + getMediumPrivacyRiskCount() + getLowPrivacyRiskCount()
            else -> 0
        }
    }

    /**
     * Returns each stored detection whose path is not approved. Type 2 entries are checked with
     * isApprovedByType, and every other type with isApproved.
     */
    fun getUnhandledVirusItems(): ArrayList<DetectedRecord> {
        val trustRepository = ServiceLocator.provideTrustRepository()
        val repository = VirusRepository.getInstance(VirusDataBase.getDatabase().virusDao())
        val allItems = repository.getAllEntries()
        val unhandledItems = ArrayList<DetectedRecord>()

        for (item in allItems) {
            val isTrusted = if (item.type == 1) {
                trustRepository.isApproved(item.path)
            } else {
                if (item.type == 2) trustRepository.isApprovedByType(item.path) else trustRepository.isApproved(item.path)
            }

            if (!isTrusted) {
                unhandledItems.add(item)
            }
        }
        return unhandledItems
    }
}
