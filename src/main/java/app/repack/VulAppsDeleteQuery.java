/*
 * A Room shared statement for vulApps whose SQL depends on kind. Kind 0 deletes all rows, kind 1
 * deletes by pkg_name, and every other value deletes by file_path, with the caller binding the
 * placeholder.
 */
package app.repack;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class VulAppsDeleteQuery extends SharedSQLiteStatement {
    public final int kind;

    public VulAppsDeleteQuery(RoomDatabase database, int i) {
        super(database);
        this.kind = i;
    }

    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        switch (this.kind) {
            case 0:
                return "DELETE FROM vulApps";
            case 1:
                return "DELETE FROM vulApps where pkg_name = ?";
            default:
                return "DELETE FROM vulApps where file_path = ?";
        }
    }
}
