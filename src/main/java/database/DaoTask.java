/*
 * Runs one shared Room statement from the DAO inside a transaction, to purge a group of history
 * entries. The statement has no bound arguments.
 */
package database;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.database.WtpDao;

/**
 * Clears a history list (marks its entries purged), by code: 0 the parental control entries
 * (types 1 and 3), 1 the web guard entries (types 0 and 2).
 */
public final class DaoTask implements Runnable {
    public final WtpDao dao;
    public final int code;

    public DaoTask(WtpDao dao, int code) {
        this.dao = dao;
        this.code = code;
    }

    @Override
    public void run() {
        // Any code other than 0 picks the second query, so code 5 clears the same entries as code
        // 1.
        SharedSQLiteStatement statement = code == 0 ? dao.purgeHistoryType13Query : dao.purgeHistoryType02Query;
        RoomDatabase db = dao.database;
        // Room throws here if this blocking write is called from inside a suspending transaction.
        db.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = statement.acquire();
        db.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            statement.release(acquire);
        }
    }
}
