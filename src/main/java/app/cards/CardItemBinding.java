/*
 * Either wraps a Room database to count mars_record rows by risk level, or, when built from a
 * kind, only holds the six action objects. Which constructor was used decides which of the two
 * parts works.
 */
package app.cards;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import app.mars.BillingDao;

/**
 * Two small holders under one name:
 * the DAO of mars_record in the Mars database (made with the database), and
 * the set of SIM-change actions that the SIM check of MainService runs (made with kind 5):
 * inserted, removed, locked, unchanged, and the first and second change of the SIM.
 */
public final class CardItemBinding implements BillingDao {

    public final RoomDatabase database;
    public final int kind;

    public Object insertedAction;
    public Object removedAction;
    public Object lockedAction;
    public Object unchangedAction;
    public Object firstChangeAction;
    public Object secondChangeAction;

    public CardItemBinding(RoomDatabase database) {
        this.database = database;
        this.kind = 0;
    }

    /**
     * With this constructor database is null, so countByRiskLevel works only on an instance made
     * from a RoomDatabase.
     */
    public CardItemBinding(int kind) {
        this.database = null;
        this.kind = kind;
    }

    /** How many apps have the given privacy risk level (1 low, 2 medium, 3 high). */
    public int countByRiskLevel(int level) {
        // Taken from Room's shared query pool with one bind slot. The finally block closes the
        // cursor and releases the query back to the pool, even when reading throws.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(
                "SELECT COUNT(*) FROM mars_record WHERE MarsPrivacyRiskLevel = ?", 1);
        query.bindLong(1, level);
        database.assertNotSuspendingTransaction();
        Cursor cursor = database.query(query, null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
            query.release();
        }
    }
}
