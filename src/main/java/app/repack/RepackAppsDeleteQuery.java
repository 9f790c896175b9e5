/*
 * A Room shared statement whose SQL depends on kind. Kind 0 deletes every repackApps row, kind 1
 * deletes by pkg_name, and any other value deletes by file_path. The caller binds the placeholder
 * before execution.
 */
package app.repack;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class RepackAppsDeleteQuery extends SharedSQLiteStatement {
    public final int kind;

    public RepackAppsDeleteQuery(RoomDatabase database, int i) {
        super(database);
        this.kind = i;
    }

    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        switch (this.kind) {
            case 0:
                return "DELETE FROM repackApps";
            case 1:
                return "DELETE FROM repackApps where pkg_name = ?";
            default:
                return "DELETE FROM repackApps where file_path = ?";
        }
    }
}
