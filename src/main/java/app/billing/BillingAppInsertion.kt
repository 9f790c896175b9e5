/*
 * Writes one billing row for a package into mars_billing_app. It first looks up any existing row
 * by PackageName to reuse its _id, then builds an entry with that id or a random UUID and the
 * given billing type. It inserts that entry inside a transaction. The lookup and the insert run
 * one after the other on the calling thread, and not within one shared transaction.
 */
package app.billing

import android.database.Cursor
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import app.broadcast.AppVersion
import app.entity.BillingAppEntry
import app.misc2.AppUtils
import app.torrilio.TorriLioDao
import java.util.UUID

class BillingAppInsertion(
    private val database: AppDataRepository,
    private val packageName: String?,
    private val billingType: Int,
) {

    fun insert() {
        val dao = database.database as TorriLioDao
        val statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire("SELECT * FROM mars_billing_app where PackageName = ?", 1)

        // A null package binds SQL NULL, and PackageName = NULL matches no row, so such a call
        // always gets a fresh UUID.
        if (packageName == null) {
            statement.bindNull(1)
        } else {
            statement.bindString(1, packageName)
        }

        val db: RoomDatabase = dao.database
        db.assertNotSuspendingTransaction()

        val cursor: Cursor =
            AppVersion.query(db, statement, false)

        var fetchedEntry: BillingAppEntry? = null

        // Only the first matching row is read; the finally block closes the cursor and returns the
        // statement to Room's pool even if reading throws.
        try {
            val idColumnIdx: Int = AppUtils.requireColumnIndex(cursor, "_id")
            val pkgColumnIdx: Int = AppUtils.requireColumnIndex(cursor, "PackageName")
            val billingColumnIdx: Int = AppUtils.requireColumnIndex(cursor, "isBilling")

            if (cursor.moveToFirst()) {
                fetchedEntry = BillingAppEntry(
                    id = if (cursor.isNull(idColumnIdx)) null else cursor.getString(idColumnIdx),
                    packageName = if (cursor.isNull(pkgColumnIdx)) null else cursor.getString(pkgColumnIdx),
                    billingFlag = cursor.getInt(billingColumnIdx)
                )
            }
        } finally {
            cursor.close()
            statement.release()
        }

        // An existing row for the package keeps its id
        val uuid = fetchedEntry?.id ?: UUID.randomUUID().toString()
        val entry = BillingAppEntry(
            id = uuid,
            packageName = packageName,
            billingFlag = billingType
        )

        // Errors during the insert are printed and swallowed, so the caller cannot tell whether
        // the row was written; endTransaction rolls back unless setTransactionSuccessful ran.
        try {
            val dao2 = database.database as TorriLioDao
            dao2.database.assertNotSuspendingTransaction()
            dao2.database.beginTransaction()

            try {
                dao2.insertAdapter.insert(entry)
                dao2.database.setTransactionSuccessful()
            } finally {
                dao2.database.endTransaction()
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }
}
