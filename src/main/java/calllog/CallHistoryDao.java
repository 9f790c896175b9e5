/*
 * Reads and writes the call-block history rows through hand-built Room pieces. The constructor
 * prepares one insertion adapter and four reusable SQL statements. Each update or delete method
 * acquires its statement, binds the arguments and hands it to executeUpdate, which runs it in a
 * transaction and releases it. Each query binds a pooled RoomSQLiteQuery and goes through list,
 * which runs it and turns the cursor into records with readAll. Null strings become SQL NULL
 * through the two bindNullable overloads, and every database call first asserts that no suspending
 * Room transaction is held.
 */
package calllog;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;

import records.CallRecord;

/**
 * DAO of the call-block history (table CallHistory of CallDataBase).
 */
public final class CallHistoryDao {
    public final RoomDatabase database;
    public final EntityInsertionAdapter<CallRecord> insertAdapter;
    public final SharedSQLiteStatement updateTypeStatement;
    public final SharedSQLiteStatement updateDateStatement;
    public final SharedSQLiteStatement deleteAllStatement;
    public final SharedSQLiteStatement deleteByUriStatement;

    public CallHistoryDao(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<CallRecord>(database) {
            @Override
            public String createQuery() {
                // OR REPLACE makes a clash on a unique or primary key remove the old row and store
                // this one, instead of failing the insert.
                return "INSERT OR REPLACE INTO `CallHistory` (`Uri`,`Name`,`Number`,`State`,`Result`,`DisplayTag`,`Type`,`Date`,`Purged`) VALUES (?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, CallRecord record) {
                // The nine bind positions follow the column order of the query above; uri is bound
                // as plain text with no null branch, so a record needs one.
                statement.bindString(1, record.uri);
                bindNullable(statement, 2, record.name);
                bindNullable(statement, 3, record.number);
                bindNullable(statement, 4, record.state);
                statement.bindLong(5, record.result);
                statement.bindLong(6, record.displayTag);
                statement.bindLong(7, record.type);
                statement.bindLong(8, record.date);
                statement.bindLong(9, record.purged);
            }
        };
        this.updateTypeStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE CallHistory SET Type = ? WHERE Uri = ?";
            }
        };
        this.updateDateStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE CallHistory SET Date = ? WHERE Uri = ?";
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM CallHistory";
            }
        };
        this.deleteByUriStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM CallHistory WHERE Uri = ?";
            }
        };
    }

    /**
     * Used for every nullable text column and for uri arguments, so a null value becomes SQL NULL
     * rather than reaching bindString.
     */
    static void bindNullable(SupportSQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    public void insert(CallRecord record) {
        database.assertNotSuspendingTransaction();
        // setTransactionSuccessful is reached only when the insert returns normally;
        // endTransaction in finally then commits, or rolls back after an exception.
        database.beginTransaction();
        try {
            insertAdapter.insert(record);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * When no row has this uri the update changes nothing and reports no error; a null uri binds
     * NULL, which in SQL equals no row.
     */
    public void updateType(String uri, int type) {
        SupportSQLiteStatement statement = updateTypeStatement.acquire();
        statement.bindLong(1, type);
        bindNullable(statement, 2, uri);
        executeUpdate(updateTypeStatement, statement);
    }

    public void updateDate(String uri, long date) {
        SupportSQLiteStatement statement = updateDateStatement.acquire();
        statement.bindLong(1, date);
        bindNullable(statement, 2, uri);
        executeUpdate(updateDateStatement, statement);
    }

    public void deleteAll() {
        executeUpdate(deleteAllStatement, deleteAllStatement.acquire());
    }

    /** Deletes the row of one call-log uri. */
    public void deleteByIds(String uri) {
        SupportSQLiteStatement statement = deleteByUriStatement.acquire();
        bindNullable(statement, 1, uri);
        executeUpdate(deleteByUriStatement, statement);
    }

    /**
     * Every update and delete goes through here: the statement runs inside its own transaction,
     * and release comes in finally, after endTransaction, so the statement goes back for reuse by
     * the next acquire even when execution throws.
     */
    private void executeUpdate(SharedSQLiteStatement shared, SupportSQLiteStatement statement) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            shared.release(statement);
        }
    }

    /** Entries with the given result whose date lies in (from, to]. */
    public ArrayList<CallRecord> getListByResultBetween(long from, long to, int result) {
        // The range is half-open: with from 100 and to 200, a row dated 200 is returned and one
        // dated 100 is not, so adjacent windows (0,100] and (100,200] never share a row; newest
        // rows come first.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(
                "SELECT * FROM CallHistory WHERE Date > ? AND Date <= ? AND Result = ? ORDER BY Date DESC", 3);
        query.bindLong(1, from);
        query.bindLong(2, to);
        query.bindLong(3, result);
        return list(query);
    }

    /** Entries whose date lies in (from, to]. */
    public ArrayList<CallRecord> getListBetween(long from, long to) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(
                "SELECT * FROM CallHistory WHERE Date > ? AND Date <= ? ORDER BY Date DESC", 2);
        query.bindLong(1, from);
        query.bindLong(2, to);
        return list(query);
    }

    public CallRecord getLatest() {
        // Sorting newest first and limiting to one row yields the latest entry; an empty table
        // gives null.
        ArrayList<CallRecord> rows = list(RoomSQLiteQuery.acquire("SELECT * FROM CallHistory ORDER BY Date DESC LIMIT 1", 0));
        return rows.isEmpty() ? null : rows.get(0);
    }

    public CallRecord findByUri(String uri) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM CallHistory WHERE Uri = ?", 1);
        bindNullable(query, 1, uri);
        ArrayList<CallRecord> rows = list(query);
        // Only the first matching row is returned; the result is null when none matches.
        return rows.isEmpty() ? null : rows.get(0);
    }

    private ArrayList<CallRecord> list(RoomSQLiteQuery query) {
        database.assertNotSuspendingTransaction();
        // No cursor copy and no cancellation signal are requested, so the cursor reads the
        // database directly until it is closed below.
        Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            return readAll(cursor);
        } finally {
            // Closing the cursor and releasing the pooled query happen even when readAll throws,
            // so neither is left open.
            cursor.close();
            query.release();
        }
    }

    private static void bindNullable(RoomSQLiteQuery query, int index, String value) {
        if (value == null) {
            query.bindNull(index);
        } else {
            query.bindString(index, value);
        }
    }

    /** Reads every row of a CallHistory cursor. */
    public static ArrayList<CallRecord> readAll(Cursor cursor) {
        // getColumnIndexOrThrow fails with IllegalArgumentException when a column is absent, so
        // the cursor must carry all nine CallHistory columns, as SELECT * does.
        int uri = CursorUtil.getColumnIndexOrThrow(cursor, "Uri");
        int name = CursorUtil.getColumnIndexOrThrow(cursor, "Name");
        int number = CursorUtil.getColumnIndexOrThrow(cursor, "Number");
        int state = CursorUtil.getColumnIndexOrThrow(cursor, "State");
        int result = CursorUtil.getColumnIndexOrThrow(cursor, "Result");
        int displayTag = CursorUtil.getColumnIndexOrThrow(cursor, "DisplayTag");
        int type = CursorUtil.getColumnIndexOrThrow(cursor, "Type");
        int date = CursorUtil.getColumnIndexOrThrow(cursor, "Date");
        int purged = CursorUtil.getColumnIndexOrThrow(cursor, "Purged");
        ArrayList<CallRecord> list = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            // Uri is read without a null check while the other text columns keep null; purged is
            // not a constructor argument and is set afterwards.
            CallRecord record = new CallRecord(cursor.getString(uri),
                    cursor.isNull(name) ? null : cursor.getString(name),
                    cursor.isNull(number) ? null : cursor.getString(number),
                    cursor.isNull(state) ? null : cursor.getString(state),
                    cursor.getInt(result), cursor.getInt(displayTag), cursor.getInt(type), cursor.getLong(date));
            record.purged = cursor.getInt(purged);
            list.add(record);
        }
        return list;
    }
}
