/*
 * Stores scan results as ScanHistoryEntity rows through ScanHistoryDao and reads them back by
 * time. Each insert gets a fresh random UUID as its key and returns it so callers can refer to the
 * row. Both queries pass straight to the DAO, and one shared instance is handed out by obtain.
 */
package data.scanhistory

import app.Utils
import history.ScanHistoryEntity
import java.util.UUID

class ScanHistoryRepository(@JvmField val dao: ScanHistoryDao) {
    fun insertHistory(
        appType: Int, scanType: Int, marsPrivacyRiskLevel: Int, newAddPrivacy: Int,
        scanTime: Long, packageName: String?, appName: String?, fileLocateStr: String?,
        riskContent: String?, marsVirusName: String?, marsNewAddLeak: String?,
        behaviorLeakStr: String?
    ): String {
        val uuid = UUID.randomUUID().toString()
        val entity = ScanHistoryEntity(
            uuid, packageName, appName, fileLocateStr, scanTime, appType, scanType,
            riskContent, marsPrivacyRiskLevel, marsVirusName, marsNewAddLeak, newAddPrivacy, 0, behaviorLeakStr
        )
        dao.insert(entity)
        Utils.logDiagnosticTagged("ScanHistoryRepository", "insert history Log:$uuid")
        return uuid
    }

    fun getHistorySince(since: Long): ArrayList<ScanHistoryEntity?> {
        return dao.getHistorySince(since)
    }

    fun getRiskHistorySince(levelGreater: Int, since: Long): ArrayList<ScanHistoryEntity?> {
        return dao.getRiskHistorySince(levelGreater, since)
    }

    companion object {
        private var instance: ScanHistoryRepository? = null
        private val lock = Any()

        /**
         * Creates the instance under lock on first use; the dao passed on later calls is ignored
         * once an instance exists.
         */
        @JvmStatic
        fun obtain(dao: ScanHistoryDao): ScanHistoryRepository =
            instance ?: synchronized(lock) { instance ?: ScanHistoryRepository(dao).also { instance = it } }
    }
}
