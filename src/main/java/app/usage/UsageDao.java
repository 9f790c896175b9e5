/*
 * Wraps a Room UsageDataBase for the wrs_usage table. The constructor builds the insert adapter
 * and two shared delete statements, getUsageBetween reads a CheckTime range into UsageEntry
 * objects, and insert2 writes one entry inside a transaction. UsageRepository reads the database
 * and deleteBeforeStatement fields directly for deletes, and each field is cast at the point of
 * use.
 */
package app.usage;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import adapters.UsageInsertAdapter;

import com.pelsavio.tmmssuite.consumer.util.usagedata.UsageDataBase;

import app.misc2.AppUtils;

import app.broadcast.AppVersion;

import java.util.ArrayList;

// DAO for the wrs_usage table.
public final class UsageDao {
    public final Object deleteBeforeStatement;
    public final Object database;
    public final Object insertAdapter;
    public final Object clearAllStatement;

    public final ArrayList getUsageBetween(long min, long max) {
        // Two placeholders are bound below as the inclusive lower and upper CheckTime bounds, so
        // the range 10..20 also returns rows at exactly 10 and 20.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * from wrs_usage where CheckTime between ? and ?", 2);
        query.bindLong(1, min);
        query.bindLong(2, max);
        ((RoomDatabase) this.database).assertNotSuspendingTransaction();
        Cursor cursor = AppVersion.query((RoomDatabase) this.database, query, false);
        try {
            int idIndex = AppUtils.requireColumnIndex(cursor, "_id");
            int checkCountIndex = AppUtils.requireColumnIndex(cursor, "CheckCount");
            int blockCountIndex = AppUtils.requireColumnIndex(cursor, "BlockCount");
            int checkTimeIndex = AppUtils.requireColumnIndex(cursor, "CheckTime");
            int packageNameIndex = AppUtils.requireColumnIndex(cursor, "PackageName");
            // Sized from the row count; a range with no rows returns an empty list, never null.
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                arrayList.add(new UsageEntry(cursor.isNull(idIndex) ? null : cursor.getString(idIndex), cursor.getInt(checkCountIndex), cursor.getInt(blockCountIndex), cursor.getLong(checkTimeIndex), cursor.isNull(packageNameIndex) ? null : cursor.getString(packageNameIndex)));
            }
            return arrayList;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * endTransaction without a prior setTransactionSuccessful rolls the insert back, so a throwing
     * insert leaves the table unchanged.
     */
    public final void insert2(UsageEntry usageEntry) {
        ((RoomDatabase) this.database).assertNotSuspendingTransaction();
        ((RoomDatabase) this.database).beginTransaction();
        try {
            ((EntityInsertionAdapter) this.insertAdapter).insert(usageEntry);
            ((RoomDatabase) this.database).setTransactionSuccessful();
        } finally {
            ((RoomDatabase) this.database).endTransaction();
        }
    }

    public UsageDao(UsageDataBase usageDataBase) {
        this.database = usageDataBase;
        this.insertAdapter = new UsageInsertAdapter(usageDataBase);
        this.clearAllStatement = new ClearUsageStatement(usageDataBase, 0);
        this.deleteBeforeStatement = new ClearUsageStatement(usageDataBase, 1);
    }
}
