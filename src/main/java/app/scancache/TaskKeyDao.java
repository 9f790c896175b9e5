/*
 * Same shape as the local scan DAO: one Room insertion adapter, here for MarsTaskKeyEntity rows.
 * The database and kind are kept as given.
 */
package app.scancache;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.scan.entity.MarsTaskKeyEntity;

/**
 * Room DAO of mars_sdk_task_key: the engine's task key of each scanned app or file, handed back to
 * the engine on the next scan of the same file.
 */
public final class TaskKeyDao {
    public final RoomDatabase db;
    public final int kind;
    public final EntityInsertionAdapter<MarsTaskKeyEntity> insertionAdapter;

    public TaskKeyDao(RoomDatabase db, int kind) {
        this.db = db;
        this.kind = kind;
        this.insertionAdapter = new EntityInsertionAdapter<MarsTaskKeyEntity>(db) {
            @Override
            protected String createQuery() {
                // OR REPLACE overwrites any row clashing on a unique key, so a file keeps one task
                // key, the latest stored.
                return "INSERT OR REPLACE INTO `mars_sdk_task_key` (`name`,`version_code`,`file_size`,`last_modified`,`task_key`) VALUES (?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, MarsTaskKeyEntity value) {
                // Indexes 1 to 5 follow the column order of the query; name and key are bound as
                // text.
                stmt.bindString(1, value.getName());
                stmt.bindLong(2, value.getVersionCode());
                stmt.bindLong(3, value.getFileSize());
                stmt.bindLong(4, value.getLastModified());
                stmt.bindString(5, value.getKey());
            }
        };
    }
}
