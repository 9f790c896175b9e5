package app.remote

import app.database.WtpDao
import com.pelsavio.tmmssuite.wtp.database.WtpDataBase

/**
 * Runnable for work handed to an executor; [kind] picks the task and the other arguments are its
 * captured values.
 * Kind 4: update one web-guard approved/blocked list row (WtpBWList): [first] the row id,
 * [second] the URL pattern, [third] the name. [owner] is the rule repository that executes it
 * (its DAO is used when it is the WtpDao itself, else the database's).
 * The library roles of the decompiled class (transport scheduler, media source events) and the
 * billing/call-block screen tasks had no caller and were left out.
 */
class DeferredTask(
    val owner: Any,
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val kind: Int
) : Runnable {

    override fun run() {
        when (kind) {
            else -> updateBwListRow()
        }
    }

    private fun updateBwListRow() {
        val wtpDao = owner as? WtpDao ?: WtpDataBase.instance.getWtpDao() as WtpDao
        val db = wtpDao.database
        // Room does not allow this blocking update inside a suspending transaction on this thread.
        db.assertNotSuspendingTransaction()
        val updateStatement = wtpDao.updateBwListQuery
        val statement = updateStatement.acquire()
        // "UPDATE WtpBWList SET URL = ?, Name = ? WHERE _id = ?"
        val url = second as String?
        val name = third as String?
        if (url == null) statement.bindNull(1) else statement.bindString(1, url)
        if (name == null) statement.bindNull(2) else statement.bindString(2, name)
        when (val key = first) {
            null -> statement.bindNull(3)
            is Number -> statement.bindLong(3, key.toLong())
            else -> statement.bindString(3, key.toString())
        }
        db.beginTransaction()
        try {
            statement.executeUpdateDelete()
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
            updateStatement.release(statement)
        }
    }
}
