/*
 * Writes each SocialUsageRecord into social_usage with INSERT OR REPLACE, so a record whose _id
 * already exists replaces the stored row. Room compiles createQuery and calls bind for each
 * record.
 */
package adapters;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.usage.data.SocialUsageRecord;

/**
 * Room insert of the usage tables, by [kind]; 11 writes a social_usage row (SocialUsageDao).
 */
public final class EntityAdapter extends EntityInsertionAdapter<Object> {
    public final Object dao;
    public final int kind;

    public EntityAdapter(Object dao, RoomDatabase database, int kind) {
        super(database);
        this.dao = dao;
        this.kind = kind;
    }

    @Override
    public String createQuery() {
        return "INSERT OR REPLACE INTO `social_usage` (`_id`,`ScanCount`,`Concerns`,`Fixed`,`ScanTime`) VALUES (?,?,?,?,?)";
    }

    @Override
    public void bind(SupportSQLiteStatement statement, Object entity) {
        SocialUsageRecord record = (SocialUsageRecord) entity;
        // A null uuid is bound as SQL NULL instead of being passed to bindString.
        if (record.uuid == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, record.uuid);
        }
        // The three counts and the scan time bind as longs at indexes 2 to 5, matching the column
        // list.
        statement.bindLong(2, record.scanCount);
        statement.bindLong(3, record.concerns);
        statement.bindLong(4, record.fixed);
        statement.bindLong(5, record.scanTime);
    }
}
