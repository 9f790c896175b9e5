package app.scan.settings

import androidx.lifecycle.ViewModel
import androidx.room.RoomDatabase
import androidx.room.h0_2
import app.chatbot.AppUtils
import app.updatelog.DeleteUpdateLogByIdJob
import database.QueryRunnable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class UpdateLogViewModel : ViewModel() {
    // Observes the TMUpdateLog table, newest entries first
    val updateLogs = AppUtils.provideUpdateRepository().dao.let { dao ->
        val query = h0_2.n(0, "SELECT * from TMUpdateLog ORDER BY DateCreated DESC")
        (dao.database as RoomDatabase).invalidationTracker
            .createLiveData(arrayOf("TMUpdateLog"), false, QueryRunnable(7, dao, query))
    }

    /**
     * Removes the update log with this id on Dispatchers.IO. A null or empty id does nothing.
     */
    fun refreshLogs(lastId: String?) {
        val updateRepo = AppUtils.provideUpdateRepository()
        if (!lastId.isNullOrEmpty()) {
            com.google.gson.internal.n_2.c().launch(
                Dispatchers.IO,
                block = DeleteUpdateLogByIdJob(updateRepo = updateRepo, id = lastId)
            )
        }
    }
}
