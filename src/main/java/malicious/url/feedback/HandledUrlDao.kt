/*
 * Hand-written Room access to handled_url: insertAdapter writes HandledURLEntity rows, replacing
 * any row that clashes on a key. findByEncodedUrl reads back every row stored for one encoded URL.
 * Both work on the RoomDatabase passed in, and the query runs on the calling thread.
 */
package malicious.url.feedback

import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import app.broadcast.AppVersion
import androidx.sqlite.db.SupportSQLiteStatement

/**
 * Room DAO of the handled_url table of HandledURLDatabase.
 */
class HandledUrlDao(val db: RoomDatabase) {
    /**
     * bind's indexes 1 to 3 follow the column order in createQuery, so changing the column list
     * means editing both together.
     */
    val insertAdapter = object : EntityInsertionAdapter<HandledURLEntity>(db) {
        override fun createQuery(): String =
            "INSERT OR REPLACE INTO `handled_url` (`encodedURL`,`status`,`time`) VALUES (?,?,?)"

        override fun bind(statement: SupportSQLiteStatement, entity: HandledURLEntity) {
            statement.bindString(1, entity.encodedURL)
            // status is widened to a long for binding, since SQLite binds integers as 64-bit
            // values.
            statement.bindLong(2, entity.status.toLong())
            statement.bindLong(3, entity.time)
        }
    }

    /** The rows of one URL (in the Base64 form StoreEncodedUrlJob stores). */
    fun findByEncodedUrl(encodedURL: String): ArrayList<HandledURLEntity> {
        // Room pools query objects; the second argument is the number of bind arguments, and the
        // release in the finally block returns the object to the pool.
        val query = RoomSQLiteQuery.acquire("SELECT * FROM handled_url WHERE encodedURL = ?", 1)
        query.bindString(1, encodedURL)
        // Throws when called inside a suspending transaction on this thread, where a blocking read
        // is not allowed.
        db.assertNotSuspendingTransaction()
        val cursor = AppVersion.query(db, query, false)
        try {
            // Columns are found by name, so a missing column throws instead of reading the wrong
            // field.
            val urlColumn = cursor.getColumnIndexOrThrow("encodedURL")
            val statusColumn = cursor.getColumnIndexOrThrow("status")
            val timeColumn = cursor.getColumnIndexOrThrow("time")
            // Sized to the row count; no matching rows give an empty list, never null.
            val list = ArrayList<HandledURLEntity>(cursor.count)
            while (cursor.moveToNext()) {
                list.add(HandledURLEntity(cursor.getString(urlColumn), cursor.getInt(statusColumn), cursor.getLong(timeColumn)))
            }
            return list
        } finally {
            // Runs after a return or an exception, so the cursor is always closed and the query
            // always goes back to the pool.
            cursor.close()
            query.release()
        }
    }
}
