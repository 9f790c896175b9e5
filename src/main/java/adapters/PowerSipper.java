/*
 * Picks the SQL and the binding by kind. Kind 18 writes a RepackRecord into the sixteen columns of
 * repackApps, and every other kind writes a VulRecord into the fourteen columns of vulApps. Both
 * use INSERT OR REPLACE, so a row whose key already exists is replaced. Room compiles createQuery
 * and calls bind for each entity, so adding a column means changing both the query and the bind
 * indexes.
 */
package adapters;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import records.RepackRecord;
import records.VulRecord;

/**
 * Insert adapters of the extra database: kind 18 for repackApps, kind 19 for vulApps. The owner is
 * the DAO that holds the adapter.
 */
public final class PowerSipper extends EntityInsertionAdapter<Object> {
    public final Object owner;
    public final int kind;

    public PowerSipper(Object owner, RoomDatabase database, int kind) {
        super(database);
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    protected String createQuery() {
        // Only 18 selects repackApps; any other kind, not just 19, writes vulApps.
        if (kind == 18) {
            return "INSERT OR REPLACE INTO `repackApps` (`file_path`,`pkg_name`,`app_name`,`app_file_type`,`ori_sha1`,`ori_label`,`ori_url`,`ori_website`,`ori_pkg_name`,`ori_category`,`is_original`,`mars_result_code`,`mars_privacy_risk_level`,`mars_leak_bitmap`,`mars_timestamp`,`mars_behavior_bitmap`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        }
        return "INSERT OR REPLACE INTO `vulApps` (`file_path`,`pkg_name`,`app_name`,`app_file_type`,`risk`,`bitmap`,`high_list`,`medium_list`,`low_list`,`mars_result_code`,`mars_privacy_risk_level`,`mars_leak_bitmap`,`mars_timestamp`,`mars_behavior_bitmap`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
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
        if (kind == 18) {
            RepackRecord r = (RepackRecord) value;
            // Placeholders start at 1 and follow the repackApps column order, from file_path at 1
            // to mars_behavior_bitmap at 16.
            text(stmt, 1, r.filePath);
            text(stmt, 2, r.pkgName);
            text(stmt, 3, r.appName);
            stmt.bindLong(4, r.appFileType);
            text(stmt, 5, r.oriSha1);
            text(stmt, 6, r.oriLabel);
            text(stmt, 7, r.oriUrl);
            text(stmt, 8, r.oriWebsite);
            text(stmt, 9, r.oriPkgName);
            stmt.bindLong(10, r.oriCategory);
            stmt.bindLong(11, r.isOriginal);
            stmt.bindLong(12, r.marsResultCode);
            stmt.bindLong(13, r.marsPrivacyRiskLevel);
            // The leak and behavior bitmaps are strings bound as text, so a null bitmap binds as
            // NULL.
            text(stmt, 14, r.marsLeakBitmap);
            stmt.bindLong(15, r.marsTimestamp);
            text(stmt, 16, r.marsBehaviorBitmap);
            return;
        }
        // The vulApps indexes differ after app_file_type: risk is at 5, bitmap at 6, and the high,
        // medium and low lists at 7 to 9.
        VulRecord v = (VulRecord) value;
        text(stmt, 1, v.filePath);
        text(stmt, 2, v.pkgName);
        text(stmt, 3, v.appName);
        stmt.bindLong(4, v.appFileType);
        stmt.bindLong(5, v.risk);
        text(stmt, 6, v.bitmap);
        text(stmt, 7, v.highList);
        text(stmt, 8, v.mediumList);
        text(stmt, 9, v.lowList);
        stmt.bindLong(10, v.marsResultCode);
        stmt.bindLong(11, v.marsPrivacyRiskLevel);
        text(stmt, 12, v.marsLeakBitmap);
        stmt.bindLong(13, v.marsTimestamp);
        text(stmt, 14, v.marsBehaviorBitmap);
    }
}
