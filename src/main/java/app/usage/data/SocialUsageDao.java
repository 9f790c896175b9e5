/*
 * Room access for the social_usage table, with Object-typed fields so each user casts them. Built
 * from a UsageDataBase, it pairs an EntityAdapter for inserts with two SocialUsageDeleteQuery
 * statements, one clearing the table and one deleting by ScanTime; UsageStatsRepository uses the
 * insert adapter and the dated delete, while getUsageBetween reads rows back as SocialUsageRecord
 * objects.
 */
package app.usage.data;

import android.database.Cursor;

import adapters.EntityAdapter;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import app.broadcast.AppVersion;
import app.misc2.AppUtils;

import com.pelsavio.tmmssuite.consumer.util.usagedata.UsageDataBase;

import services.AppServiceLocator;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public final class SocialUsageDao {

    public final Object deleteAllQuery;
    public final Object deleteBeforeQuery;
    public final Object database;
    public final Object insertAdapter;

    public SocialUsageDao() {
        AppServiceLocator locator = AppServiceLocator.INSTANCE;
        ConcurrentHashMap map = new ConcurrentHashMap();
        this.deleteAllQuery = map;
        ConcurrentHashMap map2 = new ConcurrentHashMap();
        this.deleteBeforeQuery = map2;
        this.database = "/com/google/i18n/phonenumbers/data/PhoneNumberMetadataProto";
        this.insertAdapter = locator;
    }

    /**
     * Type 0 makes the full-table delete and type 1 the delete by ScanTime.
     */
    public SocialUsageDao(UsageDataBase usageDataBase) {
        this.database = usageDataBase;
        this.insertAdapter = new EntityAdapter(this, usageDataBase, 11);
        this.deleteAllQuery = new SocialUsageDeleteQuery(usageDataBase, 0);
        this.deleteBeforeQuery = new SocialUsageDeleteQuery(usageDataBase, 1);
    }

    /**
     * Stores the four parts exactly as given, with no type checks.
     */
    public SocialUsageDao(Object database, Object insertAdapter, Object deleteAllQuery, Object deleteBeforeQuery) {
        this.database = database;
        this.insertAdapter = insertAdapter;
        this.deleteAllQuery = deleteAllQuery;
        this.deleteBeforeQuery = deleteBeforeQuery;
    }

    public final ArrayList getUsageBetween(long start, long end) {
        // BETWEEN includes both ends: start 1000 and end 2000 return rows with ScanTime 1000 and
        // 2000.
        RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire("SELECT * from social_usage where ScanTime between ? and ?", 2);
        roomQuery.bindLong(1, start);
        roomQuery.bindLong(2, end);
        ((RoomDatabase) this.database).assertNotSuspendingTransaction();
        // Room first rejects this blocking read from inside a suspending transaction; the query
        // itself runs through AppVersion.query.
        Cursor cursor = AppVersion.query((RoomDatabase) this.database, roomQuery, false);
        try {
            // Each required column must exist or the lookup throws, before any row is read.
            int requireColumnIndex = AppUtils.requireColumnIndex(cursor, "_id");
            int requireColumnIndex2 = AppUtils.requireColumnIndex(cursor, "ScanCount");
            int requireColumnIndex3 = AppUtils.requireColumnIndex(cursor, "Concerns");
            int requireColumnIndex4 = AppUtils.requireColumnIndex(cursor, "Fixed");
            int requireColumnIndex5 = AppUtils.requireColumnIndex(cursor, "ScanTime");
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                // A null _id yields a record with a null uuid.
                String string = cursor.isNull(requireColumnIndex) ? null : cursor.getString(requireColumnIndex);
                // Arguments follow the record constructor's order: count, time, id, concerns,
                // fixed.
                arrayList.add(new SocialUsageRecord(cursor.getInt(requireColumnIndex2), cursor.getLong(requireColumnIndex5), string, cursor.getInt(requireColumnIndex3), cursor.getInt(requireColumnIndex4)));
            }
            return arrayList;
        } finally {
            // Runs on success and on exception, so the cursor is closed and the query returned to
            // Room's pool.
            cursor.close();
            roomQuery.release();
        }
    }
}
