/*
 * Supplies the SQL for a Room shared statement on mdm_approved_list, with the statement chosen by
 * the kind fixed at construction.
 */
package approvedlist;

import androidx.room.SharedSQLiteStatement;

import com.pelsavio.tmmssuite.scan.internal.database.scandb.ScanDataBase;

public final class MdmApprovedDeleteQuery extends SharedSQLiteStatement {
    public final int kind;

    public MdmApprovedDeleteQuery(ScanDataBase scanDataBase, int kind) {
        super(scanDataBase);
        this.kind = kind;
    }

    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        // Kind 0 deletes by PackageName and kind 1 by CertHash. Kind 2 needs three bindings, in
        // the order PackageName, CertHash, VersionCode. Any other kind, such as the 3 that
        // StateHolder passes, deletes every row.
        switch (this.kind) {
            case 0:
                return "DELETE from mdm_approved_list where PackageName = ?";
            case 1:
                return "DELETE from mdm_approved_list where CertHash = ?";
            case 2:
                return "DELETE from mdm_approved_list where PackageName = ? and CertHash = ? and VersionCode = ?";
            default:
                return "DELETE FROM mdm_approved_list";
        }
    }
}
