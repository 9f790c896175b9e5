/*
 * Records a safe-install scan history entry for the current request. It zeroes the request's
 * history log report state, builds an entity from request and log fields, inserts it on an IO
 * coroutine, and then writes a diagnostic log line.
 */
package app.events

import app.Utils
import app.di.provideScanHistoryRepository
import app.pkginfo.RequestHolder
import com.google.gson.internal.n_2
import history.ScanHistoryEntity
import data.scanhistory.ScanHistoryRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun RequestHolder.calmeRixHistoryCoroutine() {
    // reportState is set to 0 before the entity copies it, so isReportable is always stored as 0.
    val historyLog = request.historyLog.apply { reportState = 0 }
    val repository: ScanHistoryRepository = provideScanHistoryRepository()
    val entity = ScanHistoryEntity(
        name = request.name,
        appName = "Safe Install: ${request.appName}",
        appID = "Safe Install: ${request.appName}",
        timestamp = System.currentTimeMillis(),
        version = historyLog.version,
        isReportable = historyLog.reportState,
        id = request.id
    )
    // The insert runs asynchronously, so the log line below can appear before the row exists.
    n_2.c().launch(Dispatchers.IO) { repository.dao.insert(entity) }
    Utils.logDiagnosticTagged("ScanHistoryRepository","insert safe install history Log:${entity.name}")
}
