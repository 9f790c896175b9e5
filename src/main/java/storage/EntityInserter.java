/*
 * One Room insertion adapter serves two tables, and kind selects both the SQL and the binder. Room
 * builds the statement from createQuery and calls bind for each entity. Because of this, both
 * methods must see the same kind. The entity must be a DetectionTask for kind 27 and a
 * RawNotificationRecord for any other kind, or bind throws ClassCastException.
 */
package storage;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.notice.data.RawNotificationRecord;
import detection.DetectionTask;

/**
 * Insert statement of NotificationDao: kind 27 inserts into detected, any other kind into
 * notification_history. A row with the same key is replaced.
 */
public final class EntityInserter extends EntityInsertionAdapter<Object> {
    public final Object dao;
    public final int kind;

    public EntityInserter(Object dao, RoomDatabase database, int kind) {
        // The database goes to Room's base class, which compiles the statement against it.
        super(database);
        this.dao = dao;
        this.kind = kind;
    }

    @Override
    protected String createQuery() {
        // Only kind 27 picks the detected table; every other value falls through to
        // notification_history.
        if (kind == 27) {
            return "INSERT OR REPLACE INTO `detected` (`_id`,`malwareInfo`,`malwarePackageName`,`scanResultType`,`scanResultDetail`,`behaviorBitmap`) VALUES (?,?,?,?,?,?)";
        }
        return "INSERT OR REPLACE INTO `notification_history` (`notificationId`,`notiIcon`,`notiTitle`,`notiContent`,`titleRaw`,`contentRaw`,`needConcatTitle`,`needConcatContent`,`titleConcatJson`,`contentConcatJson`,`intentURI`,`intentType`,`unread`,`clickable`,`category`,`date`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    protected void bind(SupportSQLiteStatement statement, Object entity) {
        if (kind == 27) {
            DetectionTask task = (DetectionTask) entity;
            // Placeholders are 1-based and follow the column order of the query, so for example
            // index 3 is malwarePackageName.
            bindText(statement, 1, task.id);
            bindText(statement, 2, task.malwareInfo);
            bindText(statement, 3, task.malwarePackageName);
            statement.bindLong(4, task.scanResultType);
            bindText(statement, 5, task.scanResultDetail);
            bindText(statement, 6, task.behaviorBitmap);
            return;
        }
        RawNotificationRecord record = (RawNotificationRecord) entity;
        statement.bindLong(1, record.notificationId);
        bindText(statement, 2, record.notiIcon);
        bindText(statement, 3, record.notiTitle);
        bindText(statement, 4, record.notiContent);
        // SQLite has no boolean type, so flags are stored as 1 or 0; a titleRaw of true binds 1.
        statement.bindLong(5, record.titleRaw ? 1 : 0);
        statement.bindLong(6, record.contentRaw ? 1 : 0);
        statement.bindLong(7, record.needConcatTitle ? 1 : 0);
        statement.bindLong(8, record.needConcatContent ? 1 : 0);
        bindText(statement, 9, record.titleConcatJson);
        bindText(statement, 10, record.contentConcatJson);
        bindText(statement, 11, record.intentURI);
        statement.bindLong(12, record.intentType);
        statement.bindLong(13, record.unread ? 1 : 0);
        statement.bindLong(14, record.clickable ? 1 : 0);
        statement.bindLong(15, record.category);
        statement.bindLong(16, record.date);
    }

    /**
     * Nullable strings bind SQL NULL, because bindString rejects null.
     */
    private static void bindText(SupportSQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }
}
