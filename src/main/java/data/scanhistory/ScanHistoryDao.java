/*
 * Reads and writes scan_history through Room. insert and purge each run one statement inside a
 * transaction. The list reads build a RoomSQLiteQuery, bind its parameters and go through run,
 * which maps the rows with readAll, then closes the cursor and returns the query to Room's pool;
 * countSince reads its single number itself. Each query method calls
 * assertNotSuspendingTransaction before touching the database, so none may be called from inside a
 * suspending Room transaction, and each blocks until the database answers.
 */
package data.scanhistory;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.pelsavio.tmmssuite.scan.internal.database.scandb.ScanDataBase;

import java.util.ArrayList;

import history.ScanHistoryEntity;

/**
 * Room DAO of scan_history: the threats and privacy risks that scans found.
 */
public final class ScanHistoryDao {
    public final RoomDatabase database;
    public final EntityInsertionAdapter<ScanHistoryEntity> insertAdapter;
    public final SharedSQLiteStatement deleteAllStatement;
    public final SharedSQLiteStatement deleteBeforeStatement;
    public final SharedSQLiteStatement deleteByIdStatement;
    public final SharedSQLiteStatement purgeAllStatement;
    public final SharedSQLiteStatement purgeByIdStatement;

    public ScanHistoryDao(ScanDataBase scanDataBase) {
        this.database = scanDataBase;
        this.insertAdapter = new EntityInsertionAdapter<ScanHistoryEntity>(scanDataBase) {
            @Override
            public String createQuery() {
                // Fourteen columns and fourteen placeholders, so bind below must fill indices 1 to
                // 14 in this column order; a row that clashes on a unique or primary key is
                // replaced.
                return "INSERT OR REPLACE INTO `scan_history` (`_id`,`PackageName`,`AppName`,`FileLocate`,`ScanTime`,`AppType`,`ScanType`,`MarsLeak`,`MarsPrivacyRiskLevel`,`VirusName`,`MarsNewAddLeak`,`MarsNewAddPrivacyLevel`,`Purged`,`MarsBehaviorLeak`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ScanHistoryEntity value) {
                // Text fields go through bindText so that null becomes SQL NULL; numeric fields
                // are bound as longs directly.
                bindText(stmt, 1, value.id);
                bindText(stmt, 2, value.packageName);
                bindText(stmt, 3, value.appName);
                bindText(stmt, 4, value.filePath);
                stmt.bindLong(5, value.scanTime);
                stmt.bindLong(6, value.appType);
                stmt.bindLong(7, value.type);
                bindText(stmt, 8, value.leakBits);
                stmt.bindLong(9, value.privacyLevel);
                bindText(stmt, 10, value.virusName);
                bindText(stmt, 11, value.newAddLeakBits);
                stmt.bindLong(12, value.newAddLeakLevel);
                stmt.bindLong(13, value.purged);
                bindText(stmt, 14, value.behaviorBits);
            }
        };
        // ScanHistoryQuery picks each statement's SQL by kind, 0 to 4; each field keeps one
        // compiled statement that acquire hands out and release takes back.
        this.deleteAllStatement = new ScanHistoryQuery(scanDataBase, 0);
        this.deleteBeforeStatement = new ScanHistoryQuery(scanDataBase, 1);
        this.deleteByIdStatement = new ScanHistoryQuery(scanDataBase, 2);
        this.purgeAllStatement = new ScanHistoryQuery(scanDataBase, 3);
        this.purgeByIdStatement = new ScanHistoryQuery(scanDataBase, 4);
    }

    /**
     * SQLite's bindString rejects null with IllegalArgumentException, so null text must go through
     * bindNull instead.
     */
    static void bindText(SupportSQLiteStatement stmt, int index, String value) {
        if (value == null) {
            stmt.bindNull(index);
        } else {
            stmt.bindString(index, value);
        }
    }

    public final void insert(ScanHistoryEntity entity) {
        database.assertNotSuspendingTransaction();
        // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
        // insert back; otherwise endTransaction commits.
        database.beginTransaction();
        try {
            insertAdapter.insert(entity);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /** Marks one row purged, so the history list no longer shows it. */
    public final void purge(ScanHistoryEntity entity) {
        database.assertNotSuspendingTransaction();
        // The shared statement is acquired before the transaction and released in finally, so it
        // goes back for reuse even when the update throws.
        SupportSQLiteStatement stmt = purgeByIdStatement.acquire();
        // The entity's id is the statement's only parameter; a null id binds NULL.
        bindText(stmt, 1, entity.id);
        database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            purgeByIdStatement.release(stmt);
        }
    }

    public final ArrayList<ScanHistoryEntity> getHistorySince(long since) {
        // Rows strictly after since, newest first: with since 1000, a row scanned at 1000 is left
        // out.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * from scan_history where ScanTime > ? ORDER BY ScanTime DESC", 1);
        query.bindLong(1, since);
        return run(query);
    }

    public final ArrayList<ScanHistoryEntity> getRiskHistorySince(int levelGreater, long since) {
        // Both comparisons are strict: levelGreater 1 returns rows at level 2 and up that were
        // scanned after since.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * from scan_history where MarsPrivacyRiskLevel > ? and ScanTime > ? ORDER BY ScanTime DESC", 2);
        query.bindLong(1, levelGreater);
        query.bindLong(2, since);
        return run(query);
    }

    /** The rows the history list shows: threats, and privacy risks at or above minLevel when included. */
    public final ArrayList<ScanHistoryEntity> getVisibleHistory(boolean includePrivacy, int minLevel) {
        // Parameter 1 is 1 or 0, so the privacy branch is switched on or off as a whole, while a
        // row with a non-empty VirusName always passes that part. A NULL VirusName makes
        // "VirusName <> ''" NULL rather than true. Rows of ScanType 3 and purged rows are dropped.
        // Example: with includePrivacy false and minLevel 2, a level-3 row whose VirusName is ''
        // is left out, and a row naming a virus is kept.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * from scan_history where ((? and MarsPrivacyRiskLevel >= ?) or VirusName <> '') and ScanType != ? and Purged = ? ORDER BY ScanTime DESC", 4);
        query.bindLong(1, includePrivacy ? 1 : 0);
        query.bindLong(2, minLevel);
        query.bindLong(3, 3);
        query.bindLong(4, 0);
        return run(query);
    }

    /**
     * COUNT returns one row even when nothing matches, so the 0 after moveToFirst only guards an
     * empty cursor; the cursor is closed and the query released in finally.
     */
    public final int countSince(int scanType, long since) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(_id) from scan_history where ScanType = ? and ScanTime > ?", 2);
        query.bindLong(1, scanType);
        query.bindLong(2, since);
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
            query.release();
        }
    }

    public final ScanHistoryEntity findById(String id) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * from scan_history where _id = ?", 1);
        // A null id binds NULL, and "_id = NULL" matches no row in SQL, so the result is then
        // null.
        if (id == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, id);
        }
        ArrayList<ScanHistoryEntity> rows = run(query);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public final ScanHistoryEntity findByPath(String path) {
        // Rows come newest first and only the first is kept, so several rows for one path give the
        // latest scan.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * from scan_history where FileLocate = ? ORDER BY ScanTime DESC", 1);
        if (path == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, path);
        }
        ArrayList<ScanHistoryEntity> rows = run(query);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * The cursor is closed and the query released in finally, even when readAll throws; the query
     * must not be used after this returns.
     */
    private ArrayList<ScanHistoryEntity> run(RoomSQLiteQuery query) {
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            return readAll(cursor);
        } finally {
            cursor.close();
            query.release();
        }
    }

    /** Reads every row of a scan_history cursor. */
    public static ArrayList<ScanHistoryEntity> readAll(Cursor cursor) {
        // Column indices are looked up once by name; a missing column throws
        // IllegalArgumentException before any row is read.
        int id = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
        int pkg = CursorUtil.getColumnIndexOrThrow(cursor, "PackageName");
        int appName = CursorUtil.getColumnIndexOrThrow(cursor, "AppName");
        int file = CursorUtil.getColumnIndexOrThrow(cursor, "FileLocate");
        int time = CursorUtil.getColumnIndexOrThrow(cursor, "ScanTime");
        int appType = CursorUtil.getColumnIndexOrThrow(cursor, "AppType");
        int scanType = CursorUtil.getColumnIndexOrThrow(cursor, "ScanType");
        int leak = CursorUtil.getColumnIndexOrThrow(cursor, "MarsLeak");
        int level = CursorUtil.getColumnIndexOrThrow(cursor, "MarsPrivacyRiskLevel");
        int virus = CursorUtil.getColumnIndexOrThrow(cursor, "VirusName");
        int newLeak = CursorUtil.getColumnIndexOrThrow(cursor, "MarsNewAddLeak");
        int newLevel = CursorUtil.getColumnIndexOrThrow(cursor, "MarsNewAddPrivacyLevel");
        int purged = CursorUtil.getColumnIndexOrThrow(cursor, "Purged");
        int behavior = CursorUtil.getColumnIndexOrThrow(cursor, "MarsBehaviorLeak");
        // moveToNext starts from the cursor's current position, so a fresh cursor yields every
        // row. Text columns become null when they hold SQL NULL, and the arguments go to
        // ScanHistoryEntity in table column order.
        ArrayList<ScanHistoryEntity> list = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            list.add(new ScanHistoryEntity(cursor.isNull(id) ? null : cursor.getString(id),
                    cursor.isNull(pkg) ? null : cursor.getString(pkg),
                    cursor.isNull(appName) ? null : cursor.getString(appName),
                    cursor.isNull(file) ? null : cursor.getString(file),
                    cursor.getLong(time), cursor.getInt(appType), cursor.getInt(scanType),
                    cursor.isNull(leak) ? null : cursor.getString(leak),
                    cursor.getInt(level),
                    cursor.isNull(virus) ? null : cursor.getString(virus),
                    cursor.isNull(newLeak) ? null : cursor.getString(newLeak),
                    cursor.getInt(newLevel), cursor.getInt(purged),
                    cursor.isNull(behavior) ? null : cursor.getString(behavior)));
        }
        return list;
    }
}
