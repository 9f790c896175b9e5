/*
 * Holds one process-wide repository around an UpdateLogStatements bundle and offers a blocking
 * insert. The update log jobs read its daos field to reach the database and its statements.
 */
package app.updatelog;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import entities.UpdateLogEntity;

import java.util.Date;
import java.util.UUID;

public final class UpdateLogRepository
{
    /**
     * Guards the check-and-create step for instance in obtain.
     */
    public static final Object lock;
    public static UpdateLogRepository instance;
    public final UpdateLogStatements daos;
    
    static {
        lock = new Object();
    }
    
    public UpdateLogRepository(final UpdateLogStatements daos) {
        this.daos = daos;
    }

    /**
     * The first call's daos is the one kept; later calls get the same repository whatever
     * statements they pass.
     */
    public static UpdateLogRepository obtain(final UpdateLogStatements daos) {
        synchronized (lock) {
            if (instance == null) {
                instance = new UpdateLogRepository(daos);
            }
            return instance;
        }
    }

    /**
     * Stores one update result text now, with a fresh id. Type 1 is a manual update, 2 an automatic
     * one.
     */
    public final void addLog(final int type, final String message) {
        final UpdateLogEntity entity = new UpdateLogEntity(type, new Date().getTime(), UUID.randomUUID().toString(), message);
        ((RoomDatabase) daos.database).assertNotSuspendingTransaction();
        ((RoomDatabase) daos.database).beginTransaction();
        try {
            ((EntityInsertionAdapter) daos.helper).insert(entity);
            ((RoomDatabase) daos.database).setTransactionSuccessful();
        } finally {
            ((RoomDatabase) daos.database).endTransaction();
        }
    }
}
