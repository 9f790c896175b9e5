/*
 * Picks the SQL and the binding by kind. Kind 24 binds an MdmApprovedEntity into four columns, and
 * every other kind binds a PrivacyApprovedEntity into thirteen. Room compiles createQuery into a
 * statement and calls bind for each entity, so the column list and the bind indexes must stay in
 * step.
 */
package adapter;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import entity.MdmApprovedEntity;
import entity.PrivacyApprovedEntity;

/**
 * Insert adapters of the approved lists: kind 24 for mdm_approved_list, kind 25 for
 * privacy_approved_list. The owner is the DAO that holds the adapter.
 */
public final class ApprovedInsertionAdapter extends EntityInsertionAdapter<Object> {
    public final Object owner;
    public final int kind;

    public ApprovedInsertionAdapter(Object owner, RoomDatabase database, int kind) {
        super(database);
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    protected String createQuery() {
        // Only 24 selects mdm_approved_list; any other kind, not just 25, writes
        // privacy_approved_list.
        if (kind == 24) {
            return "INSERT OR REPLACE INTO `mdm_approved_list` (`_id`,`PackageName`,`CertHash`,`VersionCode`) VALUES (?,?,?,?)";
        }
        // INSERT OR REPLACE means a row whose key already exists is replaced, not rejected.
        return "INSERT OR REPLACE INTO `privacy_approved_list` (`_id`,`PackageName`,`AppName`,`VersionCode`,`VersionName`,`FileLocate`,`MarsLeak`,`MarsPrivacyRiskLevel`,`MarsNewAddLeak`,`MarsNewAddPrivacyLevel`,`Type`,`MarsBehaviorLeak`,`VirusName`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    /**
     * Binds SQL NULL for a null string and the text otherwise.
     */
    private static void text(SupportSQLiteStatement stmt, int index, String value) {
        if (value == null) {
            stmt.bindNull(index);
        } else {
            stmt.bindString(index, value);
        }
    }

    @Override
    protected void bind(SupportSQLiteStatement stmt, Object value) {
        if (kind == 24) {
            MdmApprovedEntity entity = (MdmApprovedEntity) value;
            text(stmt, 1, entity.id);
            text(stmt, 2, entity.packageName);
            text(stmt, 3, entity.certHash);
            // Numeric fields bind with bindLong, and placeholder indexes start at 1.
            stmt.bindLong(4, entity.versionCode);
            return;
        }
        PrivacyApprovedEntity entity = (PrivacyApprovedEntity) value;
        text(stmt, 1, entity.id);
        text(stmt, 2, entity.packageName);
        text(stmt, 3, entity.appName);
        // Indexes follow the privacy query's column order: 4 is VersionCode, 8
        // MarsPrivacyRiskLevel, 10 MarsNewAddPrivacyLevel and 11 Type.
        stmt.bindLong(4, entity.versionCode);
        text(stmt, 5, entity.versionName);
        text(stmt, 6, entity.fileLocate);
        text(stmt, 7, entity.marsLeak);
        stmt.bindLong(8, entity.marsPrivacyRiskLevel);
        text(stmt, 9, entity.marsNewAddLeak);
        stmt.bindLong(10, entity.marsNewAddPrivacyLevel);
        stmt.bindLong(11, entity.type);
        text(stmt, 12, entity.marsBehaviorLeak);
        text(stmt, 13, entity.virusName);
    }
}
