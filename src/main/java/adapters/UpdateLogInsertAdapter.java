/*
 * Binds one UpdateLogEntity into Room's prepared insert for the TMUpdateLog table. Room calls
 * createQuery to get the SQL once and then bind for each entity before running the statement.
 * Because of OR REPLACE, an entity that clashes with a stored row on a unique key overwrites that
 * row instead of failing.
 */
package adapters;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import entities.UpdateLogEntity;

/**
 * Insert adapter of TMUpdateLog (kind 26). The owner is the statements holder.
 */
public final class UpdateLogInsertAdapter extends EntityInsertionAdapter<UpdateLogEntity> {
    public final Object owner;
    public final int kind;

    public UpdateLogInsertAdapter(Object owner, RoomDatabase database, int kind) {
        super(database);
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    protected String createQuery() {
        return "INSERT OR REPLACE INTO `TMUpdateLog` (`Type`,`DateCreated`,`_id`,`Message`) VALUES (?,?,?,?)";
    }

    @Override
    protected void bind(SupportSQLiteStatement stmt, UpdateLogEntity value) {
        // Placeholders count from 1 and follow the column list of the query: Type, DateCreated,
        // _id, Message. Changing the order on one side only stores values in the wrong columns.
        stmt.bindLong(1, value.type);
        stmt.bindLong(2, value.dateCreated);
        // A null string is bound as SQL NULL through its own call, because bindString does not
        // accept null.
        if (value.id == null) {
            stmt.bindNull(3);
        } else {
            stmt.bindString(3, value.id);
        }
        if (value.message == null) {
            stmt.bindNull(4);
        } else {
            stmt.bindString(4, value.message);
        }
    }
}
