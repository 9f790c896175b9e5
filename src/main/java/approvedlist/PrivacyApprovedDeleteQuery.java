/*
 * Provides the SQL for Room shared delete statements on privacy_approved_list, with the statement
 * chosen by the kind given at construction.
 */
package approvedlist;

import androidx.room.SharedSQLiteStatement;

import com.pelsavio.tmmssuite.scan.internal.database.scandb.ScanDataBase;

public final class PrivacyApprovedDeleteQuery extends SharedSQLiteStatement {
    public final int kind;

    public PrivacyApprovedDeleteQuery(ScanDataBase scanDataBase, int kind) {
        super(scanDataBase);
        this.kind = kind;
    }

    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        // Kind 0 takes PackageName then Type as its two bindings, and kind 1 takes FileLocate. Any
        // other kind, such as the 2 the dao uses, deletes every row.
        switch (this.kind) {
            case 0:
                return "DELETE from privacy_approved_list where PackageName = ? and Type = ?";
            case 1:
                return "DELETE from privacy_approved_list where FileLocate = ?";
            default:
                return "DELETE FROM privacy_approved_list";
        }
    }
}
