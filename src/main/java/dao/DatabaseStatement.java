/*
 * Supplies the SQL for a reusable Room delete statement on mars_unknown_app; for kinds other than
 * 0 the caller binds the package name at index 1.
 */
package dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

/** Delete statements of mars_unknown_app: kind 0 every row, any other kind one package's rows. */
public final class DatabaseStatement extends SharedSQLiteStatement {
    public final int kind;

    public DatabaseStatement(RoomDatabase database, int kind) {
        super(database);
        this.kind = kind;
    }

    @Override
    protected String createQuery() {
        return kind == 0 ? "DELETE FROM mars_unknown_app" : "DELETE FROM mars_unknown_app where PackageName = ?";
    }
}
