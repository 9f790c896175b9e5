/*
 * Supplies the SQL for shared Room delete statements on mars_unknown_app: kind 0 empties the
 * table, and any other kind deletes the rows whose PackageName equals the bound parameter.
 */
package app.billing;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UnknownAppDeleteQuery extends SharedSQLiteStatement {
    public final int kind;

    public UnknownAppDeleteQuery(RoomDatabase database, int kind) {
        super(database);
        this.kind = kind;
    }

    @Override
    public final String createQuery() {
        switch (kind) {
            case 0:
                return "DELETE FROM mars_unknown_app";
            default:
                return "DELETE FROM mars_unknown_app where PackageName = ?";
        }
    }
}
