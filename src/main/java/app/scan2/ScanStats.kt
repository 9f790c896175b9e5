/*
 * Stores scan result counters in the MMKV store with id "scan_kv_data" as plain get and set pairs.
 * The setters overwrite, so callers such as ApkScanStatsUpdater increment by reading and then
 * writing. getTotalRiskCount combines the privacy counters according to ScanSettings.
 * getUnhandledVirusItems filters the detection database against the privacy-approved repository.
 */
package app.scan2

import approvedlist.PrivacyApprovedRepository
import app.scheduler.ScanEngineHolder
import com.tencent.mmkv.MMKV
import com.pelsavio.tmmssuite.scan.internal.database.virusdb.VirusDataBase
import detection.DetectionTask
import java.util.concurrent.atomic.AtomicInteger
import welravia.VirusRepository

object ScanStats {
    val statsStore = MMKV.mmkvWithID("scan_kv_data")!!
    /**
     * This counter lives only in memory and restarts at 0 with each process; it is not written to
     * the store.
     */
    val pendingVirusCount = AtomicInteger(0)

    @JvmStatic
    fun getVirusCount(): Int = statsStore.decodeInt("virus_count", 0)

    @JvmStatic
    fun getCleanerPuaCount(): Int = statsStore.decodeInt("cleaner_pua_count", 0)

    @JvmStatic
    fun getHighPrivacyRiskCount(): Int = statsStore.decodeInt("high_privacy_risk_count", 0)

    @JvmStatic
    fun getMediumPrivacyRiskCount(): Int = statsStore.decodeInt("medium_privacy_risk_count", 0)

    @JvmStatic
    fun getLowPrivacyRiskCount(): Int = statsStore.decodeInt("low_privacy_risk_count", 0)

    @JvmStatic
    fun getLatestScanTime(): Long = statsStore.decodeLong("latest_scan_time", 0L)

    /**
     * The fixed version string is returned when there is no engine or its pattern version is null.
     */
    @JvmStatic
    fun getVirusPatternVersion(): String = ScanEngineHolder.getEngine()?.patternVersion ?: "1.100.00"

    @JvmStatic
    fun setVirusCount(value: Int) {
        statsStore.encode("virus_count", value)
    }

    @JvmStatic
    fun setCleanerPuaCount(value: Int) {
        statsStore.encode("cleaner_pua_count", value)
    }

    @JvmStatic
    fun setHighPrivacyRiskCount(value: Int) {
        statsStore.encode("high_privacy_risk_count", value)
    }

    @JvmStatic
    fun setMediumPrivacyRiskCount(value: Int) {
        statsStore.encode("medium_privacy_risk_count", value)
    }

    @JvmStatic
    fun setLowPrivacyRiskCount(value: Int) {
        statsStore.encode("low_privacy_risk_count", value)
    }

    @JvmStatic
    fun setLastAutoUpdateResult(success: Boolean) {
        statsStore.encode("last_auto_update_result", success)
    }

    @JvmStatic
    fun getTotalRiskCount(): Int {
        // Higher protection levels count fewer risk levels. For example, with high=2, medium=3 and
        // low=4, level 3 gives 2, level 2 gives 5 and level 1 gives 9. With app privacy scan off,
        // the result is 0. The else branch returns 0, but getProtectionLevel only yields 1, 2 or
        // 3.
        return when (ScanSettings.getProtectionLevel()) {
            3 -> if (!ScanSettings.isAppPrivacyScan()) 0 else getHighPrivacyRiskCount()
            2 -> if (!ScanSettings.isAppPrivacyScan()) 0 else getHighPrivacyRiskCount() + getMediumPrivacyRiskCount()
            1 -> if (!ScanSettings.isAppPrivacyScan()) 0 else getHighPrivacyRiskCount() + getMediumPrivacyRiskCount() + getLowPrivacyRiskCount()
            else -> 0
        }
    }

    /**
     * Returns each stored detection whose app or file is not approved. Type 2 entries (files) are
     * checked by path, every other type by package.
     */
    @JvmStatic
    fun getUnhandledVirusItems(): ArrayList<DetectionTask> {
        val trustRepository = PrivacyApprovedRepository.get()
        val repository = VirusRepository.getInstance(VirusDataBase.dispatcher.value.detectedDao())
        val allItems = repository.getAllEntries()
        val unhandledItems = ArrayList<DetectionTask>()

        for (item in allItems) {
            // For type 2 entries, the malwarePackageName field is passed to isTrustedFile, so it
            // is treated there as a file path.
            val isTrusted = if (item.scanResultType == 1) {
                trustRepository.isTrustedApp(item.malwarePackageName)
            } else {
                if (item.scanResultType == 2) trustRepository.isTrustedFile(item.malwarePackageName) else trustRepository.isTrustedApp(item.malwarePackageName)
            }

            // Untrusted items keep the order returned by getAllEntries. An empty database gives an
            // empty list.
            if (!isTrusted) {
                unhandledItems.add(item)
            }
        }
        return unhandledItems
    }
}
