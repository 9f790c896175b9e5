/*
 * Runnable that does one blocking Room write chosen by type: 0 deletes trusted Wi-Fi rows for an
 * SSID and drops that SSID from TrustedWifiList, 1 inserts an alert, 2 inserts a notice, and any
 * other value inserts a setting. repository and entity are untyped and cast inside each branch, so
 * a mismatch with type throws ClassCastException. Each branch marks its transaction successful
 * only after the write, so a write that throws is rolled back by endTransaction.
 */
package app.data.store

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement
import app.database.MessageRepository
import app.database.WtpDao
import entities.AlertEntity
import entities.NoticeEntity
import entities.SettingEntity
import app.wifi.TrustedWifiList

class DaoWriteTask(
    val type: Int,
    val repository: Any?,
    val entity: Any?
) : Runnable {

    override fun run() {
        when (type) {
            0 -> {
                val store = repository as WifiStore
                val ssid = entity as String?
                val dao = store.dao
                val db = dao.database as RoomDatabase
                db.assertNotSuspendingTransaction()
                // The shared statement is one reusable compiled statement; it is released in the
                // finally block so the next caller can reuse it even when the delete fails.
                val statement = (dao.deleteTrustedEntries as SharedSQLiteStatement).acquire()
                if (ssid == null) {
                    // A null SSID binds SQL NULL at parameter 1.
                    statement.bindNull(1)
                } else {
                    statement.bindString(1, ssid)
                }
                db.beginTransaction()
                try {
                    statement.executeUpdateDelete()
                    db.setTransactionSuccessful()
                } finally {
                    db.endTransaction()
                    (dao.deleteTrustedEntries as SharedSQLiteStatement).release(statement)
                }
                // Reached only after a delete that didn't throw, so the in-memory SSID collection
                // changes only when the table did; a null ssid is passed to remove as is.
                TrustedWifiList.ssids.remove(ssid)
            }

            1 -> {
                val repo = repository as MessageRepository
                val alert = entity as AlertEntity
                val dao = repo.dao as WtpDao
                val db = dao.database
                db.assertNotSuspendingTransaction()
                db.beginTransaction()
                try {
                    dao.bwListInsertAdapter.insert(alert)
                    db.setTransactionSuccessful()
                } finally {
                    db.endTransaction()
                }
            }

            2 -> {
                val repo = repository as MessageRepository
                val cache = entity as NoticeEntity
                val dao = repo.dao as WtpDao
                val db = dao.database
                db.assertNotSuspendingTransaction()
                db.beginTransaction()
                try {
                    dao.cacheInsertAdapter.insert(cache)
                    db.setTransactionSuccessful()
                } finally {
                    db.endTransaction()
                }
            }

            else -> {
                // Any type besides 0, 1 and 2 lands here and expects a SettingEntity.
                val repo = repository as MessageRepository
                val setting = entity as SettingEntity
                val dao = repo.dao as WtpDao
                val db = dao.database
                db.assertNotSuspendingTransaction()
                db.beginTransaction()
                try {
                    dao.historyInsertAdapter.insert(setting)
                    db.setTransactionSuccessful()
                } finally {
                    db.endTransaction()
                }
            }
        }
    }
}
