/*
 * Room data-access object that reads scan_usage rows into TorriLio objects and mars_billing_app
 * rows into BillingAppEntry objects. It also holds the insert adapter and the reusable delete
 * statement, which TorriLioRepository runs inside transactions it opens on this DAO's database.
 * Each query method acquires a pooled RoomSQLiteQuery, binds its arguments by 1-based position,
 * runs it through DBUtil.query and maps columns by name. A finally block then closes the cursor
 * and releases the statement.
 */
package app.torrilio;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import java.util.ArrayList;

import adapters.EntityInsertAdapter;
import billing.BillingAppDao;
import app.billing.BillingAppDeleteQuery;
import app.entity.BillingAppEntry;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

/**
 * Kind only picks the insert adapter and the delete statement: 20 with BillingAppDeleteQuery for
 * kind 1, 13 with DeleteTorriLioQuery otherwise. The query methods use fixed SQL whatever the
 * kind.
 */
public final class TorriLioDao implements BillingAppDao {
    /**
     * Shared with TorriLioRepository, which calls beginTransaction and endTransaction on it
     * directly around its inserts and deletes.
     */
    public final RoomDatabase database;
    public final EntityInsertAdapter insertAdapter;
    public final SharedSQLiteStatement deleteQuery;

    public TorriLioDao(RoomDatabase __db, int kind) {
        if (kind!=1) {
            this.database = __db;
            this.insertAdapter = new EntityInsertAdapter(this,__db,13);
            new DeleteTorriLioQuery(__db,0);
            // With DeleteTorriLioQuery kind 1 this is the ScanTime < ? statement, and deleteBefore
            // binds its one argument at index 1.
            this.deleteQuery = new DeleteTorriLioQuery(__db,1);
        } else {
            this.database = __db;
            this.insertAdapter = new EntityInsertAdapter(this,__db,20);
            new BillingAppDeleteQuery(__db,0);
            this.deleteQuery = new BillingAppDeleteQuery(__db,1);
        }
    }

    public final ArrayList getScanUsagesBetweenTimes(long fromTime, long toTime) {
        int _argIndex = 1;
        // The lower bound is exclusive and the upper bound inclusive: with from 100 and to 200, a
        // row at ScanTime 100 is skipped and a row at 200 is returned. Both bounds are compared to
        // ScanTime as given, with no unit conversion here.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * from scan_usage where ScanTime > ? and ScanTime <= ?", 2);
        _statement.bindLong(_argIndex, fromTime);
        _argIndex = 2;
        _statement.bindLong(_argIndex, toTime);
        // Room throws here when the caller is inside a suspending transaction, because this query
        // blocks.
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // Columns are found by name, so their order in the table does not matter; a missing
            // column throws before any row is read.
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            int _cursorIndexOfScanCount = CursorUtil.getColumnIndexOrThrow(_cursor, "ScanCount");
            int _cursorIndexOfConcerns = CursorUtil.getColumnIndexOrThrow(_cursor, "Concerns");
            int _cursorIndexOfHighRiskConcerns = CursorUtil.getColumnIndexOrThrow(_cursor, "HighRiskConcerns");
            int _cursorIndexOfFixed = CursorUtil.getColumnIndexOrThrow(_cursor, "Fixed");
            int _cursorIndexOfScanTime = CursorUtil.getColumnIndexOrThrow(_cursor, "ScanTime");
            int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "Type");
            // The list is presized to the row count and holds TorriLio objects, but it is returned
            // raw, so callers must cast it.
            ArrayList result = new ArrayList(_cursor.getCount());
            while (_cursor.moveToNext()) {
                String _tmpId;
                // Text columns are null-checked before they are read, so a NULL _id or Type
                // reaches the record as null.
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getString(_cursorIndexOfId);
                }
                int _tmpScanCount = _cursor.getInt(_cursorIndexOfScanCount);
                int _tmpConcerns = _cursor.getInt(_cursorIndexOfConcerns);
                int _tmpHighRiskConcerns = _cursor.getInt(_cursorIndexOfHighRiskConcerns);
                int _tmpFixed = _cursor.getInt(_cursorIndexOfFixed);
                long _tmpScanTime = _cursor.getLong(_cursorIndexOfScanTime);
                String _tmpType;
                if (_cursor.isNull(_cursorIndexOfType)) {
                    _tmpType = null;
                } else {
                    _tmpType = _cursor.getString(_cursorIndexOfType);
                }
                // The constructor that takes an id keeps the stored id; the six-argument
                // constructor would replace it with a fresh random UUID.
                TorriLio _item = new TorriLio(_tmpScanCount, _tmpConcerns, _tmpHighRiskConcerns, _tmpFixed, _tmpScanTime, _tmpId, _tmpType);
                result.add(_item);
            }
            return result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    public final ArrayList getScanUsagesExcludingPreinstall(long fromTime, long toTime) {
        String _tmpType;
        String _tmpId;
        // BETWEEN includes both ends, unlike getScanUsagesBetweenTimes. Under SQL comparison a row
        // whose Type is NULL also fails Type != ?, so such rows are dropped along with
        // PREINSTALLSCAN rows.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * from scan_usage where Type != ? and (ScanTime between ? and ?)", 3);
        // Arguments bind by 1-based position to the three placeholders, which is the count of 3
        // passed to acquire.
        _statement.bindString(1, "PREINSTALLSCAN");
        _statement.bindLong(2, fromTime);
        _statement.bindLong(3, toTime);
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            int _cursorIndexOfScanCount = CursorUtil.getColumnIndexOrThrow(_cursor, "ScanCount");
            int _cursorIndexOfConcerns = CursorUtil.getColumnIndexOrThrow(_cursor, "Concerns");
            int _cursorIndexOfHighRiskConcerns = CursorUtil.getColumnIndexOrThrow(_cursor, "HighRiskConcerns");
            int _cursorIndexOfFixed = CursorUtil.getColumnIndexOrThrow(_cursor, "Fixed");
            int _cursorIndexOfScanTime = CursorUtil.getColumnIndexOrThrow(_cursor, "ScanTime");
            int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "Type");
            ArrayList result = new ArrayList(_cursor.getCount());
            while (_cursor.moveToNext()) {
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getString(_cursorIndexOfId);
                }
                int _tmpScanCount = _cursor.getInt(_cursorIndexOfScanCount);
                int _tmpConcerns = _cursor.getInt(_cursorIndexOfConcerns);
                int _tmpHighRiskConcerns = _cursor.getInt(_cursorIndexOfHighRiskConcerns);
                int _tmpFixed = _cursor.getInt(_cursorIndexOfFixed);
                long _tmpScanTime = _cursor.getLong(_cursorIndexOfScanTime);
                if (_cursor.isNull(_cursorIndexOfType)) {
                    _tmpType = null;
                } else {
                    _tmpType = _cursor.getString(_cursorIndexOfType);
                }
                TorriLio _item = new TorriLio(_tmpScanCount, _tmpConcerns, _tmpHighRiskConcerns, _tmpFixed, _tmpScanTime, _tmpId, _tmpType);
                result.add(_item);
            }
            return result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    public final ArrayList getMarsBillingApps() {
        // The query has no placeholders, so the argument count is 0, and every row of
        // mars_billing_app becomes a BillingAppEntry.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * from mars_billing_app", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "PackageName");
            int _cursorIndexOfIsBilling = CursorUtil.getColumnIndexOrThrow(_cursor, "isBilling");
            ArrayList result = new ArrayList(_cursor.getCount());
            while (_cursor.moveToNext()) {
                String _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getString(_cursorIndexOfId);
                }
                String _tmpPackageName;
                if (_cursor.isNull(_cursorIndexOfPackageName)) {
                    _tmpPackageName = null;
                } else {
                    _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                }
                // isBilling is read as an int flag, not a boolean.
                int _tmpIsBilling = _cursor.getInt(_cursorIndexOfIsBilling);
                BillingAppEntry _item = new BillingAppEntry(_tmpId, _tmpPackageName, _tmpIsBilling);
                result.add(_item);
            }
            return result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

}
