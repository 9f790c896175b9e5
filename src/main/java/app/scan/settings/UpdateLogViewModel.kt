/*
 * Exposes the update log table as live data and deletes a log entry by id in the background.
 */
package app.scan.settings

import androidx.lifecycle.ViewModel
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import app.chatbot.AppUtils
import app.updatelog.DeleteUpdateLogByIdJob
import dbquery.QueryRunnable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class UpdateLogViewModel : ViewModel() {
    // Observes the TMUpdateLog table, newest entries first
    val updateLogs = AppUtils.provideUpdateRepository().daos.let { dao ->
        val query = RoomSQLiteQuery.acquire("SELECT * from TMUpdateLog ORDER BY DateCreated DESC", 0)
        (dao.database as RoomDatabase).invalidationTracker
            .createLiveData(arrayOf("TMUpdateLog"), false, QueryRunnable(7, dao, query))
    }

    fun refreshLogs(lastId: String?) {
        val updateRepo = AppUtils.provideUpdateRepository()
        // A null or empty id launches nothing.
        if (!lastId.isNullOrEmpty()) {
            // Launched on Dispatchers.IO in the scope that call returns.
            com.google.gson.internal.n_2.c().launch(
                Dispatchers.IO,
                block = DeleteUpdateLogByIdJob(updateRepo, lastId, null) as suspend CoroutineScope.() -> Unit
            )
        }
    }
}
