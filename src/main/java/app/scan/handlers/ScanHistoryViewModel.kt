/*
 * Exposes the scan history as LiveData backed by a Room query that Room re-runs whenever the
 * scan_history table changes. The filter values are read once from ScanSettings at construction. A
 * background load also starts on creation and can be repeated by calling loadScanHistory.
 */
package app.scan.handlers

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import app.chatbot.AppUtils
import dbquery.QueryRunnable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import risk.RiskLevels
import app.scan2.asyncLaunchWithCallback
import app.scan2.ScanSettings

class ScanHistoryViewModel : ViewModel() {

    val scanHistory: LiveData<List<*>>
    val scanHistoryState = MutableLiveData<Any?>()

    init {
        val riskLevel = ScanSettings.getProtectionLevel()
        val repository = AppUtils.provideScanHistoryRepository()
        val includePrivacy = if (ScanSettings.isAppPrivacyScan()) 1 else 0
        val dao = repository.dao
        // A row is included when it has a virus name, or when privacy scan is on and its risk
        // level reaches the minimum. Rows with ScanType 3 and purged rows are excluded, and
        // results come newest first. With privacy scan off the first bind is 0, so only virus rows
        // remain.
        val query = RoomSQLiteQuery.acquire(
            "SELECT * from scan_history where ((? and MarsPrivacyRiskLevel >= ?) or VirusName <> '') and ScanType != ? and Purged = ? ORDER BY ScanTime DESC",
            4
        )
        query.bindLong(1, includePrivacy.toLong())
        query.bindLong(2, RiskLevels.toMinimumLevel(riskLevel).toLong())
        query.bindLong(3, 3)
        query.bindLong(4, 0)
        scanHistory = (dao.database as RoomDatabase).invalidationTracker.createLiveData(arrayOf("scan_history"), false, QueryRunnable(6, dao, query))
        loadScanHistory()
    }

    fun loadScanHistory() {
        // Runs the load on the IO dispatcher
        val callback = androidx.work.MultiCaseLambda(this, 8)
        com.google.gson.internal.n_2.c().launch(Dispatchers.IO) { asyncLaunchWithCallback(callback) }
    }
}
