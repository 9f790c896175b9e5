/*
 * Stores the unknown-source flag and the ever-trust flag for a package in mars_unknown_app. A
 * lookup by PackageName finds any existing row so its _id can be reused; otherwise a random UUID
 * is made. The new entry is then inserted through the DAO's insertion adapter in its own
 * transaction. The flags of an existing row are read, but the entry that gets written carries the
 * constructor's unknownType and everTrust.
 */
package app.billing

import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import app.broadcast.AppVersion
import app.entity.UnknownAppEntry
import app.misc2.AppUtils
import java.util.UUID

class UnknownAppInsertion(
    private val database: AppDataRepository,
    private val packageName: String?,
    private val unknownType: Int,
    private val everTrust: Int,
) {

    fun insert() {
        val unknownAppDao = database.unknownAppDao

        val statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire("SELECT * FROM mars_unknown_app where PackageName = ?", 1)
        // With a null packageName the WHERE clause compares against NULL, which matches nothing in
        // SQL, so a new UUID is always generated.
        if (packageName == null) {
            statement.bindNull(1)
        } else {
            statement.bindString(1, packageName)
        }

        val db: RoomDatabase = unknownAppDao.database
        db.assertNotSuspendingTransaction()

        val cursor =
            AppVersion.query(db, statement, false)

        var fetchedEntry: UnknownAppEntry? = null

        try {
            val idColumnIdx: Int = AppUtils.requireColumnIndex(cursor, "_id")
            val pkgColumnIdx: Int = AppUtils.requireColumnIndex(cursor, "PackageName")
            val isUnkownColumnIdx: Int = AppUtils.requireColumnIndex(cursor, "isUnkown")
            val isEverTrustColumnIdx: Int = AppUtils.requireColumnIndex(cursor, "isEverTrust")

            if (cursor.moveToFirst()) {
                fetchedEntry = UnknownAppEntry(
                    unkownFlag = cursor.getInt(isUnkownColumnIdx),
                    isEverTrust = cursor.getInt(isEverTrustColumnIdx),
                    id = if (cursor.isNull(idColumnIdx)) null else cursor.getString(idColumnIdx),
                    packageName = if (cursor.isNull(pkgColumnIdx)) null else cursor.getString(pkgColumnIdx)
                )
            }
        } finally {
            // The cursor is closed and the statement released even when reading a column throws,
            // so the pooled query is always returned.
            cursor.close()
            statement.release()
        }

        // An existing row for the package keeps its id
        val uuid = fetchedEntry?.id ?: UUID.randomUUID().toString()
        val entry = UnknownAppEntry(
            unkownFlag = unknownType,
            isEverTrust = everTrust,
            id = uuid,
            packageName = packageName,
        )

        // Any Throwable from the insert is printed and not rethrown; without
        // setTransactionSuccessful, endTransaction rolls the write back.
        try {
            val dao2 = database.unknownAppDao
            dao2.database.assertNotSuspendingTransaction()
            dao2.database.beginTransaction()

            try {
                dao2.insertionAdapter.insert(entry)
                dao2.database.setTransactionSuccessful()
            } finally {
                dao2.database.endTransaction()
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }
}
