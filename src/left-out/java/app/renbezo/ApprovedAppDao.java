/*
 * Stores, removes and lists approved-app records in the Room table EvriVoApprovedApp. It works
 * through a ScanDao holder that supplies the database, an insertion adapter and a shared delete
 * statement. Each write runs in its own transaction that is ended in a finally block. Reads map
 * cursor rows into ApprovedApp objects, newest first. TAG is taken from PaymentRepository's simple
 * class name.
 */
package app.renbezo;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import java.util.ArrayList;
import java.util.UUID;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import payment.PaymentRepository;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class ApprovedAppDao {

    /**
     * Each call generates a fresh random UUID as the record id, so repeated calls for the same
     * package produce records with distinct ids.
     */
    public void insertApprovedApp(final long approvedDate, final String appName, final String packageName) {
        final ApprovedApp app = new ApprovedApp(approvedDate, UUID.randomUUID().toString(), appName, packageName);
        final ScanDao dao = this.holder;
        ((RoomDatabase) dao.database).assertNotSuspendingTransaction();
        ((RoomDatabase) dao.database).beginTransaction();
        // setTransactionSuccessful is reached only if insert returns normally. Room's
        // endTransaction in the finally block then commits, and otherwise rolls the insert back.
        try {
            ((EntityInsertionAdapter) dao.insertionAdapter).insert(app);
            ((RoomDatabase) dao.database).setTransactionSuccessful();
        } finally {
            ((RoomDatabase) dao.database).endTransaction();
        }
    }

    public void deleteByPackageName(final String packageName) {
        final ScanDao dao = this.holder;
        ((RoomDatabase) dao.database).assertNotSuspendingTransaction();
        // The statement is borrowed from a shared pool and is handed back with release in the
        // finally block, even when the delete throws.
        final SupportSQLiteStatement statement = ((SharedSQLiteStatement) dao.deleteByPackageNameStatement).acquire();
        // Index 1 is the statement's first placeholder. A null name is bound as SQL NULL instead
        // of a string.
        if (packageName == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, packageName);
        }
        ((RoomDatabase) dao.database).beginTransaction();
        try {
            // The affected row count is ignored, so matching no rows is not an error.
            statement.executeUpdateDelete();
            ((RoomDatabase) dao.database).setTransactionSuccessful();
        } finally {
            ((RoomDatabase) dao.database).endTransaction();
            ((SharedSQLiteStatement) dao.deleteByPackageNameStatement).release(statement);
        }
    }

    /**
     * Returns a raw list of ApprovedApp ordered by ApprovedDate descending. It is empty when the
     * table has no rows.
     */
    public ArrayList getAllRenbeZo() {
        final ScanDao dao = this.holder;
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * from EvriVoApprovedApp ORDER BY ApprovedDate DESC", 0);
        ((RoomDatabase) dao.database).assertNotSuspendingTransaction();
        // False asks DBUtil not to copy the cursor, and null passes no cancellation signal.
        final Cursor cursor = DBUtil.query((RoomDatabase) dao.database, query, false, null);
        ArrayList list;
        try {
            // A missing column throws here, before any row is read. The finally block still closes
            // the cursor.
            final int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            final int appNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "AppName");
            final int packageNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "PackageName");
            final int approvedDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "ApprovedDate");
            // The capacity is preset to the row count so the list does not grow while filling.
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                final String id = cursor.isNull(idIndex) ? null : cursor.getString(idIndex);
                final String appName = cursor.isNull(appNameIndex) ? null : cursor.getString(appNameIndex);
                final String packageName = cursor.isNull(packageNameIndex) ? null : cursor.getString(packageNameIndex);
                final long approvedDate = cursor.getLong(approvedDateIndex);
                list.add(new ApprovedApp(approvedDate, id, appName, packageName));
            }
        } finally {
            // Closing the cursor and releasing the pooled query both happen even if mapping a row
            // throws.
            cursor.close();
            query.release();
        }
        return list;
    }

    public static ApprovedAppDao instance;
    public static final String TAG;
    public static final Object LOCK;
    /**
     * Supplies the database, adapter and statement used by every method. It is set once in the
     * constructor.
     */
    public final ScanDao holder;

    public ApprovedAppDao(final ScanDao holder) {
        this.holder = holder;
    }

    static {
        TAG = PaymentRepository.class.getSimpleName();
        LOCK = new Object();
    }
}
