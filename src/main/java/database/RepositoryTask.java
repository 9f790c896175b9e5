/*
 * Runs one of two shared Room statements from the repository's DAO, bound to a single id, inside a
 * transaction. The kind selects the statement. Acquire, bind, execute and release follow the same
 * order as in DaoTask.
 */
package database;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.database.MessageRepository;
import app.database.WtpDao;

/**
 * One write of the web guard repository, by kind: 0 marks the history entry id as deleted (purged),
 * 2 deletes the approved/blocked list entry id.
 */
public final class RepositoryTask implements Runnable {
    public final MessageRepository repository;
    public final String id;
    public final int kind;

    public RepositoryTask(MessageRepository repository, String id, int kind) {
        this.repository = repository;
        this.id = id;
        this.kind = kind;
    }

    @Override
    public void run() {
        WtpDao dao = repository.dao;
        // Only kind 0 purges history; every other kind, including 1 or 3, deletes from the list.
        SharedSQLiteStatement statement = kind == 0 ? dao.purgeHistoryByIdQuery : dao.deleteBwListByIdQuery;
        RoomDatabase db = dao.database;
        db.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = statement.acquire();
        // bindString does not accept null, so a null id is bound as SQL NULL instead; index 1 is
        // the statement's first placeholder.
        if (id == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, id);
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
}
