/*
 * Wraps a Room database and one insertion adapter for LocalScanRetEntity rows. Callers store a
 * result through insertionAdapter, and Room reuses its prepared statement between inserts.
 */
package app.scancache;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.scan.entity.LocalScanRetEntity;

/**
 * Room DAO of local_scan_returns: the last local scan result of each app or file, reused while the
 * file and the pattern version stay the same.
 */
public final class LocalScanDao {
    public final RoomDatabase db;
    public final EntityInsertionAdapter<LocalScanRetEntity> insertionAdapter;

    public LocalScanDao(RoomDatabase db) {
        this.db = db;
        this.insertionAdapter = new EntityInsertionAdapter<LocalScanRetEntity>(db) {
            @Override
            protected String createQuery() {
                // With OR REPLACE, a row that clashes with an existing one on a unique key
                // replaces it, so each stored key keeps only its latest result.
                return "INSERT OR REPLACE INTO `local_scan_returns` (`package_name`,`version_code`,`file_size`,`last_modified`,`is_malware`,`malware_name`,`pattern_version_code`,`scanned_time`) VALUES (?,?,?,?,?,?,?,?)";
            }

            // Placeholders are 1-based and follow the column list of the query, so changing the
            // column order there means changing these indexes too.
            @Override
            protected void bind(SupportSQLiteStatement stmt, LocalScanRetEntity value) {
                // A null package name, malware name or pattern version is stored as SQL NULL
                // rather than as text.
                if (value.getPkgName() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getPkgName());
                }
                stmt.bindLong(2, value.getVersionCode());
                stmt.bindLong(3, value.getFileSize());
                stmt.bindLong(4, value.getLastModified());
                stmt.bindLong(5, value.isMalware());
                if (value.getMalwareName() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getMalwareName());
                }
                if (value.getPatternVersionCode() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getPatternVersionCode());
                }
                stmt.bindLong(8, value.getScannedTime());
            }
        };
    }
}
