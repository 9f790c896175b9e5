package app.scan.handlers

import androidx.lifecycle.ViewModel
import androidx.lifecycle.f0_2
import androidx.room.d0_2
import androidx.room.h0_2
import androidx.room.j0_2
import app.chatbot.AppUtils
import dbquery.QueryRunnable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import risk.RiskLevels
import app.scan2.AsyncLaunchWithCallback
import app.scan2.ScanSettings

class ScanHistoryViewModel : ViewModel() {

    val scanHistory: j0_2
    val scanHistoryState = f0_2()

    init {
        val riskLevel = ScanSettings.getPrivacyRiskLevel()
        val repository = AppUtils.provideScanHistoryRepository()
        val includePrivacy = if (ScanSettings.isAppPrivacyScan()) 1 else 0
        val dao = repository.dao
        // Privacy rows appear only when the flag is 1 and the risk level meets the minimum, while
        // rows with a virus name always appear. ScanType 3 and purged rows are excluded, and the
        // newest rows come first.
        val query = h0_2.n(
            4,
            "SELECT * from scan_history where ((? and MarsPrivacyRiskLevel >= ?) or VirusName <> '') and ScanType != ? and Purged = ? ORDER BY ScanTime DESC"
        )
        query.E(1, includePrivacy.toLong())
        query.E(2, RiskLevels.toMinimumLevel(riskLevel))
        query.E(3, 3)
        query.E(4, 0)
        // The result re-runs the query whenever the scan_history table changes.
        scanHistory = (dao.database as d0_2).invalidationTracker.b(arrayOf("scan_history"), false, QueryRunnable(6, dao, query))
        loadScanHistory()
    }

    fun loadScanHistory() {
        // Runs the load on the IO dispatcher
        com.google.gson.internal.n_2.c().launch(
            Dispatchers.IO,
            block = AsyncLaunchWithCallback(null, androidx.work.n_2(this, 8))
        )
    }
}
