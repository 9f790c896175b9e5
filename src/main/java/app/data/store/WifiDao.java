/*
 * Reads and writes two Room tables, wifi_history scan records and TrustedWifi rows, through
 * statement objects built by hand. The constructor creates two WifiInsertAdapter and four
 * WifiDeleteAdapter instances, and each integer tag picks that statement's SQL. The insert and
 * delete methods wrap their statement in a transaction that is ended in a finally block. The query
 * methods run a RoomSQLiteQuery through AppVersion.query, map each cursor row to a record by
 * column name, and close the cursor afterwards. Before touching the database, the methods call
 * assertNotSuspendingTransaction.
 */
package app.data.store;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.broadcast.AppVersion;
import app.misc2.AppUtils;

import wifi.ScanRecord;
import wifi.TrustedWifiRecord;

import java.util.ArrayList;

/**
 * The Room DAO of WifiDataBase: the Wi-Fi check history (wifi_history) and the trusted networks
 * (TrustedWifi). The fields hold the database and one statement object per operation.
 */
public final class WifiDao {
    /**
     * The fields are typed as Object, so each use casts back: database to RoomDatabase, the insert
     * fields to EntityInsertionAdapter, and the delete fields to SharedSQLiteStatement. Storing
     * any other type fails only at that cast.
     */
    public Object deleteAllEntries;
    public Object database;
    public Object insertEntry;
    public Object insertTrustedEntries;
    public Object deleteOldEntries;
    public Object deleteAllTrustedEntries;
    public Object deleteTrustedEntries;

    /**
     * Inserts one ScanRecord inside a transaction. The tag-0 adapter uses INSERT OR REPLACE, so a
     * record whose _id is already stored overwrites that row.
     */
    public void insertWifiHistory(ScanRecord record) {
        ScanRecord entry = record;
        ((RoomDatabase) this.database).assertNotSuspendingTransaction();
        ((RoomDatabase) this.database).beginTransaction();
        try {
            EntityInsertionAdapter adapter = (EntityInsertionAdapter) this.insertEntry;
            // If insert throws, setTransactionSuccessful is skipped, and endTransaction in the
            // finally block rolls the write back.
            adapter.insert(entry);
            ((RoomDatabase) this.database).setTransactionSuccessful();
        } finally {
            ((RoomDatabase) this.database).endTransaction();
        }
    }

    /**
     * Uses the tag-1 adapter, which falls to the TrustedWifi branch of WifiInsertAdapter, so an
     * existing _id is replaced rather than rejected.
     */
    public void insertTrustedWifi(TrustedWifiRecord trustedWifiRecord) {
        TrustedWifiRecord entry = trustedWifiRecord;
        ((RoomDatabase) this.database).assertNotSuspendingTransaction();
        ((RoomDatabase) this.database).beginTransaction();
        try {
            EntityInsertionAdapter adapter = (EntityInsertionAdapter) this.insertTrustedEntries;
            adapter.insert(entry);
            ((RoomDatabase) this.database).setTransactionSuccessful();
        } finally {
            ((RoomDatabase) this.database).endTransaction();
        }
    }

    public ArrayList<TrustedWifiRecord> loadTrustedWifi() {
        // The query has no placeholders, so it takes zero bind arguments. It is released here in
        // finally because readTrustedWifi leaves releasing to its caller.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM TrustedWifi", 0);
        try {
            return readTrustedWifi(acquire);
        } finally {
            acquire.release();
        }
    }

    /**
     * Runs a query of TrustedWifi rows. The caller releases the query.
     */
    public ArrayList<TrustedWifiRecord> readTrustedWifi(RoomSQLiteQuery acquire) {
        ((RoomDatabase) this.database).assertNotSuspendingTransaction();
        Cursor query = AppVersion.query((RoomDatabase) this.database, acquire, false);
        try {
            // Column positions are resolved by name once, before the loop, so the mapping does not
            // depend on the table's column order.
            int columnIndexOrThrow = AppUtils.requireColumnIndex(query, "_id");
            int columnIndexOrThrow2 = AppUtils.requireColumnIndex(query, "Bssid");
            int columnIndexOrThrow3 = AppUtils.requireColumnIndex(query, "Name");
            int columnIndexOrThrow4 = AppUtils.requireColumnIndex(query, "DateCreated");
            // The list is sized from the row count; an empty table gives an empty list, not null.
            ArrayList<TrustedWifiRecord> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                String string = query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow);
                String string2 = query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2);
                String string3 = query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3);
                long j = query.getLong(columnIndexOrThrow4);
                // The constructor takes DateCreated first and then _id, Bssid and Name, which is
                // not the column order read above.
                TrustedWifiRecord trustedWifiRecord = new TrustedWifiRecord(j, string, string2, string3);
                arrayList.add(trustedWifiRecord);
            }
            return arrayList;
        } finally {
            query.close();
        }
    }

    /**
     * Insert tags: 0 is wifi_history and 1 is TrustedWifi. Delete tags: 0 clears history, 1
     * removes history before a time, 2 clears trusted networks, and 3 removes trusted networks by
     * Bssid.
     */
    public WifiDao(RoomDatabase database) {
        this.database = database;
        this.insertEntry = new WifiInsertAdapter(database, 0);
        this.insertTrustedEntries = new WifiInsertAdapter(database, 1);
        this.deleteAllEntries = new WifiDeleteAdapter(database, 0);
        this.deleteOldEntries = new WifiDeleteAdapter(database, 1);
        this.deleteAllTrustedEntries = new WifiDeleteAdapter(database, 2);
        this.deleteTrustedEntries = new WifiDeleteAdapter(database, 3);
    }

    /** Deletes every trusted network. */
    public void clearTrustedWifi() {
        runStatement((SharedSQLiteStatement) this.deleteAllTrustedEntries, null);
    }

    /** Deletes the checks made before time (ms). */
    public void deleteWifiHistoryBefore(long time) {
        runStatement((SharedSQLiteStatement) this.deleteOldEntries, time);
    }

    /**
     * Binds value to placeholder 1 only when it is non-null, so statements without a ? pass null.
     * For example, deleteWifiHistoryBefore(1000) runs "DELETE FROM wifi_history where CheckDate <
     * ?" with 1000. The statement goes back to its SharedSQLiteStatement after the transaction
     * ends, whether or not it succeeded.
     */
    private void runStatement(SharedSQLiteStatement statement, Long value) {
        RoomDatabase db = (RoomDatabase) this.database;
        db.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = statement.acquire();
        if (value != null) {
            acquire.bindLong(1, value);
        }
        db.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            statement.release(acquire);
        }
    }

    /** The Wi-Fi checks made since time (ms), newest first. */
    public ArrayList<ScanRecord> getWifiHistorySince(long since) {
        // The >= comparison keeps a record made exactly at since. For since=1000, rows dated 1500
        // and 1000 come back in that order, and 999 is left out.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM wifi_history WHERE CheckDate >= ? ORDER BY CheckDate DESC", 1);
        acquire.bindLong(1, since);
        ((RoomDatabase) this.database).assertNotSuspendingTransaction();
        Cursor query = AppVersion.query((RoomDatabase) this.database, acquire, false);
        try {
            int idColumn = AppUtils.requireColumnIndex(query, "_id");
            int ssidColumn = AppUtils.requireColumnIndex(query, "WifiSSID");
            int suspiciousColumn = AppUtils.requireColumnIndex(query, "WifiSuspicious");
            int passwordColumn = AppUtils.requireColumnIndex(query, "WifiPassword");
            int issuesColumn = AppUtils.requireColumnIndex(query, "WifiIssues");
            int dateColumn = AppUtils.requireColumnIndex(query, "CheckDate");
            ArrayList<ScanRecord> list = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                // The ScanRecord arguments follow the column order: id, SSID, the three int flags,
                // then the check date.
                list.add(new ScanRecord(query.isNull(idColumn) ? null : query.getString(idColumn),
                        query.isNull(ssidColumn) ? null : query.getString(ssidColumn),
                        query.getInt(suspiciousColumn), query.getInt(passwordColumn), query.getInt(issuesColumn),
                        query.getLong(dateColumn)));
            }
            return list;
        } finally {
            // Unlike readTrustedWifi, this method releases its own query once the cursor is
            // closed.
            query.close();
            acquire.release();
        }
    }
}
