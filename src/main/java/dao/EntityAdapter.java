/*
 * Binds UnknownAppEntry objects to Room's insert statement for mars_unknown_app: Room compiles the
 * query from createQuery and calls bind for each entry.
 */
package dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.entity.UnknownAppEntry;

/**
 * Insert adapter of UnknownAppDao (table mars_unknown_app); kinds 21 and 4 are the two ways the
 * DAO is built, both writing the same table.
 */
public final class EntityAdapter extends EntityInsertionAdapter<UnknownAppEntry> {
    public final Object owner;
    public final int kind;

    public EntityAdapter(Object owner, RoomDatabase database, int kind) {
        super(database);
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    protected String createQuery() {
        // INSERT OR REPLACE drops any row that clashes on a unique or primary key and writes the
        // new one.
        return "INSERT OR REPLACE INTO `mars_unknown_app` (`_id`,`PackageName`,`isUnkown`,`isEverTrust`) VALUES (?,?,?,?)";
    }

    @Override
    protected void bind(SupportSQLiteStatement statement, UnknownAppEntry entry) {
        // Indices 1 to 4 follow the column list above; null text binds NULL, while the two flags
        // are bound as integers.
        if (entry.getId() == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, entry.getId());
        }
        if (entry.getPackageName() == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, entry.getPackageName());
        }
        statement.bindLong(3, entry.getUnkownFlag());
        statement.bindLong(4, entry.isEverTrust());
    }
}
