/*
 * A Room shared statement with one fixed SQL text; kind and owner are only stored and never read
 * in this class.
 */
package app.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

/**
 * Statement of the notiScan_v2 DAO; kind 1 deletes the rows dated before the bound time.
 * owner is the DAO that holds it.
 */
public final class UpdateStatement extends SharedSQLiteStatement {
    public final Object owner;
    public final int kind;

    public UpdateStatement(Object owner, RoomDatabase database, int kind) {
        super(database);
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public String createQuery() {
        // The single ? is the date, bound at index 1 before each run.
        return "DELETE FROM notiScan_v2 WHERE date < ?";
    }
}
