/*
 * A Callable that Room's observed queries run again on each table change, choosing the read by
 * kind. Kind 8 delegates to WifiDao.loadTrustedWifi. Any other kind runs the stored query against
 * CallHistoryDao's database and maps the rows with readAll.
 */
package query;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import java.util.List;
import java.util.concurrent.Callable;

import app.data.store.WifiDao;
import calllog.CallHistoryDao;

/**
 * Runs an observed query again each time its table changes: kind 5 reads the call-block history
 * (CallHistoryDao), kind 8 the trusted Wi-Fi list (WifiDao).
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
        if (kind == 8) {
            return ((WifiDao) dao).loadTrustedWifi();
        }
        // Every kind other than 8 is read as call history. The finally block closes the cursor
        // even when readAll throws.
        Cursor cursor = DBUtil.query(((CallHistoryDao) dao).database, query, false, null);
        try {
            return CallHistoryDao.readAll(cursor);
        } finally {
            cursor.close();
        }
    }

    @Override
    protected void finalize() {
        // The query is released only when this object is garbage collected, because call() can run
        // it again and again until then.
        query.release();
    }
}
