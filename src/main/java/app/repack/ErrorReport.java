/*
 * Mirrors the database form of AlarmScheduler for the vulApps table. The RoomDatabase constructor
 * stores VulAppsDeleteQuery kinds 0, 1 and 2 in frames, file and overflowCount. clearTable runs
 * the kind-0 statement in frames inside a transaction. The five-argument constructor only stores
 * whatever values it is given.
 */
package app.repack;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

import adapters.PowerSipper;


import androidx.sqlite.db.SupportSQLiteStatement;

// Each constructor uses the five fields for a different purpose.
public final class ErrorReport {
    public Object file;
    public Object frames;
    public Object message;
    public Object overflowCount;
    public Object type;

    public ErrorReport(Object obj, Object obj2, Object obj3, Object obj4, Object obj5) {
        this.type = obj;
        this.message = obj2;
        this.frames = obj3;
        this.file = obj4;
        this.overflowCount = obj5;
    }

    public ErrorReport() {
    }

    public ErrorReport(RoomDatabase database) {
        this.type = database;
        this.message = new PowerSipper(this, database, 19);
        this.frames = new VulAppsDeleteQuery(database, 0);
        this.file = new VulAppsDeleteQuery(database, 1);
        this.overflowCount = new VulAppsDeleteQuery(database, 2);
    }

    /**
     * If the delete throws, setTransactionSuccessful is skipped, so endTransaction rolls back. The
     * finally block always returns the statement to its pool.
     */
    public final void clearTable() {
        ((RoomDatabase) this.type).assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = ((SharedSQLiteStatement) this.frames).acquire();
        ((RoomDatabase) this.type).beginTransaction();
        try {
            acquire.executeUpdateDelete();
            ((RoomDatabase) this.type).setTransactionSuccessful();
        } finally {
            ((RoomDatabase) this.type).endTransaction();
            ((SharedSQLiteStatement) this.frames).release(acquire);
        }
    }
}
