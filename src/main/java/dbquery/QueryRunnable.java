/*
 * Reruns a prepared Room query and maps the cursor to a list; kind decides both which DAO supplies
 * the database and how rows are read. Every kind other than 6 takes the update-log path. The same
 * query object is kept across calls and released only when this object is finalized, so it can run
 * many times.
 */
package dbquery;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.updatelog.UpdateLogStatements;
import data.scanhistory.ScanHistoryDao;
import entities.UpdateLogEntity;

/**
 * Runs one observed query again each time its table changes: kind 6 reads scan_history rows,
 * kind 7 reads TMUpdateLog rows.
 */
public final class QueryRunnable implements Callable<List<?>> {
    public final int kind;
    public final Object dao;
    public final RoomSQLiteQuery query;

    public QueryRunnable(int kind, Object dao, RoomSQLiteQuery query) {
        this.kind = kind;
        this.dao = dao;
        this.query = query;
    }

    @Override
    public List<?> call() {
        RoomDatabase db = kind == 6 ? ((ScanHistoryDao) dao).database : (RoomDatabase) ((UpdateLogStatements) dao).database;
        Cursor cursor = DBUtil.query(db, query, false, null);
        try {
            if (kind == 6) {
                return ScanHistoryDao.readAll(cursor);
            }
            // Column indexes are looked up by name once, before the loop; a missing column throws
            // instead of returning -1.
            int type = CursorUtil.getColumnIndexOrThrow(cursor, "Type");
            int date = CursorUtil.getColumnIndexOrThrow(cursor, "DateCreated");
            int id = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            int message = CursorUtil.getColumnIndexOrThrow(cursor, "Message");
            ArrayList<UpdateLogEntity> list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // Type and DateCreated are read as primitives, so a NULL in either becomes 0,
                // while _id and Message keep NULL as null.
                list.add(new UpdateLogEntity(cursor.getInt(type), cursor.getLong(date),
                        cursor.isNull(id) ? null : cursor.getString(id),
                        cursor.isNull(message) ? null : cursor.getString(message)));
            }
            return list;
        } finally {
            // Closes the cursor on every path, including the early kind-6 return and any
            // exception.
            cursor.close();
        }
    }

    @Override
    protected void finalize() {
        query.release();
    }
}
