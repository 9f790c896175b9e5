/*
 * Selects the SQL and the binding by kind. Kind 20 writes a BillingAppEntry into mars_billing_app,
 * and every other kind writes a TorriLio row into scan_usage, both with INSERT OR REPLACE. Room
 * compiles the query and calls bind for each entity, so each bind index must match the column's
 * place in the query.
 */
package adapters;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.entity.BillingAppEntry;
import app.torrilio.TorriLio;

/**
 * Insert adapters of TorriLioDao: kind 13 for scan_usage, kind 20 for mars_billing_app. The owner
 * is the DAO that holds the adapter.
 */
public final class EntityInsertAdapter extends EntityInsertionAdapter<Object> {
    public final Object owner;
    public final int kind;

    public EntityInsertAdapter(Object owner, RoomDatabase database, int kind) {
        super(database);
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    protected String createQuery() {
        if (kind == 20) {
            return "INSERT OR REPLACE INTO `mars_billing_app` (`_id`,`PackageName`,`isBilling`) VALUES (?,?,?)";
        }
        return "INSERT OR REPLACE INTO `scan_usage` (`_id`,`ScanCount`,`Concerns`,`HighRiskConcerns`,`Fixed`,`ScanTime`,`Type`) VALUES (?,?,?,?,?,?,?)";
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
        if (kind == 20) {
            BillingAppEntry entry = (BillingAppEntry) value;
            text(stmt, 1, entry.getId());
            text(stmt, 2, entry.getPackageName());
            // The billing flag binds as a long into isBilling, the third column.
            stmt.bindLong(3, entry.getBillingFlag());
            return;
        }
        TorriLio usage = (TorriLio) value;
        // id and type go through text, so a null value binds as NULL; the counts and scanTime
        // always bind as longs.
        text(stmt, 1, usage.id);
        stmt.bindLong(2, usage.scanCount);
        stmt.bindLong(3, usage.concerns);
        stmt.bindLong(4, usage.highRiskConcerns);
        stmt.bindLong(5, usage.fixed);
        stmt.bindLong(6, usage.scanTime);
        text(stmt, 7, usage.type);
    }
}
