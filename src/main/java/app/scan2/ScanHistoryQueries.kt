package app.scan2

import app.chatbot.AppUtils
import history.ScanHistoryEntity
import risk.RiskLevels

/** The scan history rows that the history list shows, for the current settings. */
fun loadVisibleHistory(): List<ScanHistoryEntity> =
    AppUtils.provideScanHistoryRepository().dao.getVisibleHistory(
        ScanSettings.isAppPrivacyScan(),
        RiskLevels.toMinimumLevel(ScanSettings.getProtectionLevel())
    )

/** The privacy risks found at or above the minimum of this protection level. */
fun loadRiskHistory(level: Int): List<ScanHistoryEntity> =
    AppUtils.provideScanHistoryRepository().dao.getRiskHistorySince(RiskLevels.toMinimumLevel(level) - 1, 0L)

/** How many apps the real-time scan checked in the last 30 days. */
fun countRealtimeScans(level: Int): Int =
    AppUtils.provideScanHistoryRepository().dao.countSince(2, System.currentTimeMillis() - 30L * 24 * 60 * 60 * 1000)
