/*
 * A Room insertion adapter that writes two-string arrays as Dependency rows. The first element is
 * bound as work_spec_id and the second as prerequisite_id.
 */
package work;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Inserts dependency rows (work spec id, prerequisite id) for the DAO that owns it.
 */
public final class RoomTask extends EntityInsertionAdapter<String[]> {
    public final Object owner;
    public final int kind;

    public RoomTask(Object owner, RoomDatabase database, int kind) {
        super(database);
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    protected String createQuery() {
        // With OR IGNORE, a row that clashes with an existing key or unique constraint is skipped
        // instead of failing the insert.
        return "INSERT OR IGNORE INTO `Dependency` (`work_spec_id`,`prerequisite_id`) VALUES (?,?)";
    }

    @Override
    protected void bind(SupportSQLiteStatement statement, String[] entity) {
        // Null elements are bound as SQL NULL through bindNull. The array needs at least two
        // elements, and any beyond the second are not read.
        if (entity[0] == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, entity[0]);
        }
        if (entity[1] == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, entity[1]);
        }
    }
}
