/*
 * Turns a UsageEntry into one row of wrs_usage through Room's insertion adapter. createQuery gives
 * the SQL that Room compiles, and bind fills its five placeholders for each entry.
 */
package adapters;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.usage.UsageEntry;

/**
 * Writes a UsageEntry into wrs_usage; a row with the same _id is replaced.
 */
public final class UsageInsertAdapter extends EntityInsertionAdapter<UsageEntry> {

    public UsageInsertAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    protected String createQuery() {
        return "INSERT OR REPLACE INTO `wrs_usage` (`_id`,`CheckCount`,`BlockCount`,`CheckTime`,`PackageName`) VALUES (?,?,?,?,?)";
    }

    @Override
    protected void bind(SupportSQLiteStatement statement, UsageEntry entry) {
        // Placeholders follow the column list from 1: uuid goes to _id and packageName to column
        // 5. Each nullable string goes through bindNull, since bindString does not accept null.
        if (entry.uuid == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, entry.uuid);
        }
        // The two counts and the check time are primitives bound as longs, so they are never NULL.
        statement.bindLong(2, entry.checkCount);
        statement.bindLong(3, entry.blockCount);
        statement.bindLong(4, entry.checkTime);
        if (entry.packageName == null) {
            statement.bindNull(5);
        } else {
            statement.bindString(5, entry.packageName);
        }
    }
}
