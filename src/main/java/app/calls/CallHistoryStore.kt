/*
 * Holds one CallHistoryRepository for call history. The object's init builds it on first access
 * from the call database's DAO and the disk-IO executor. Inserts and updates are handed to
 * repository.execute, while reads call the DAO directly on the caller's thread.
 */
package app.calls

import app.AppContextHolder
import app.Utils
import records.CallRecord
import app.repository.CallHistoryRepository
import com.pelsavio.callblock.database.CallDataBase

object CallHistoryStore {

    @JvmField
    val repository: CallHistoryRepository

    init {
        val context = AppContextHolder.context
        val dao = CallDataBase.getInstance(context).callHistoryDao()
        val executor = DbExecutors.diskIO
        // One repository is shared by every caller.
        repository = synchronized(CallHistoryRepository::class.java) {
            Utils.logSevereTagged("c", "Getting the repository")
            // An existing instance is reused, and then the dao and executor made above are left
            // unused.
            if (CallHistoryRepository.instance == null) {
                synchronized(CallHistoryRepository.LOCK) {
                    context.applicationContext
                    CallHistoryRepository.instance = CallHistoryRepository(dao, executor)
                    Utils.logSevereTagged("c", "Made new repository")
                }
            }
            CallHistoryRepository.instance!!
        }
    }

    /**
     * The insert is only queued, so it may not be done when this returns.
     */
    fun insertHistory(
        uri: String,
        name: String,
        number: String,
        state: String?,
        result: Int,
        displayTag: Int,
        type: Int,
        date: Long,
    ) {
        val repository = repository
        val info = CallRecord(uri, name, number, state, result, displayTag, type, date)
        Utils.logSevereTagged("c", "insertHistory : $info")
        repository.execute { repository.dao.insert(info) }
    }

    fun updateHistory(type: Int, date: Long, uri: String) {
        val repository = repository
        Utils.logSevereTagged("c", "updateHistory : $uri type : $type date : $date")
        // Type and date are written as two separate tasks, not one.
        repository.execute { repository.dao.updateType(uri, type) }
        repository.execute { repository.dao.updateDate(uri, date) }
    }

    // A result of -1 lists every entry in the date range.
    fun getHistoryBetween(result: Int, from: Long, to: Long): ArrayList<CallRecord> {
        return if (result != -1) {
            // The DAO takes from and to first and result last.
            repository.dao.getListByResultBetween(from, to, result) as ArrayList<CallRecord>
        } else {
            repository.dao.getListBetween(from, to) as ArrayList<CallRecord>
        }
    }

    fun getLatest(): CallRecord? {
        return repository.dao.getLatest()
    }

    fun findByUri(uri: String): CallRecord? {
        return repository.dao.findByUri(uri)
    }
}
