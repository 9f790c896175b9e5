/*
 * Writes and reads VPN state rows through Room: insert stores one row in its own transaction, and
 * queryAll returns a raw cursor over every row.
 */
package vpnstate

import android.database.Cursor
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement
import app.vpndata.VpnStateEntity

/**
 * Room DAO of the vpn_state table of VpnDataBase.
 */
class VpnStateDao(val db: RoomDatabase) {
    private val insertAdapter = object : EntityInsertionAdapter<VpnStateEntity>(db) {
        override fun createQuery(): String = "INSERT INTO `vpn_state` (`timestamp`,`state`) VALUES (?,?)"

        override fun bind(statement: SupportSQLiteStatement, entity: VpnStateEntity) {
            statement.bindLong(1, entity.timestamp)
            // The running flag is stored in the state column as 1 or 0.
            statement.bindLong(2, if (entity.running) 1L else 0L)
        }
    }

    fun insert(entity: VpnStateEntity) {
        // Room throws here when this blocking call is made inside a suspending transaction.
        db.assertNotSuspendingTransaction()
        db.beginTransaction()
        try {
            insertAdapter.insert(entity)
            db.setTransactionSuccessful()
        } finally {
            // If the insert throws, setTransactionSuccessful is never reached, so ending the
            // transaction rolls the row back.
            db.endTransaction()
        }
    }

    /** All rows, oldest first; the caller closes the cursor. */
    fun queryAll(): Cursor = db.query("SELECT * FROM vpn_state ORDER BY id", null)
}
