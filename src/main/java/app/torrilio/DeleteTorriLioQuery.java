/*
 * Room shared statement on the scan_usage table whose SQL depends on kind: kind 0 empties the
 * table, and any other kind deletes rows with ScanTime below the one bound argument.
 */
package app.torrilio;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteTorriLioQuery extends SharedSQLiteStatement {
    public final int kind;

    public DeleteTorriLioQuery(RoomDatabase __db, int kind) {
        super(__db);
        this.kind = kind;
    }

    @Override
    public final String createQuery() {
        switch (this.kind) {
            case 0:
                return "DELETE FROM scan_usage";
            default:
                return "DELETE FROM scan_usage where ScanTime < ?";
        }
    }
}
