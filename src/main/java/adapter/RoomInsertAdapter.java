/*
 * Chooses the SQL and the binding by kind. Kind 28 writes a UrlScanRecord into notiScan_v2, and
 * every other kind writes an SmsFmaRecord into smsFma_v3. Room compiles createQuery into a
 * statement and calls bind for each entity, so the bind indexes must follow the query's column
 * order.
 */
package adapter;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.database.SmsFmaRecord;
import app.database.UrlScanRecord;

/**
 * Insert adapter of the fraud buster tables, by kind: 28 notiScan_v2 (UrlScanRecord), 29 smsFma_v3
 * (SmsFmaRecord). owner is the DAO that holds it.
 */
public final class RoomInsertAdapter extends EntityInsertionAdapter {
    public final Object owner;
    public final int kind;

    public RoomInsertAdapter(Object owner, RoomDatabase database, int kind) {
        super(database);
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public String createQuery() {
        if (kind == 28) {
            return "INSERT OR REPLACE INTO `notiScan_v2` (`_id`,`pkgName`,`url`,`level`,`category`,`date`,`counted`) VALUES (?,?,?,?,?,?,?)";
        }
        // nullif(?, 0) turns a record id of 0 into NULL. If _id is an integer primary key, SQLite
        // then assigns a new rowid, while any other id replaces the row that has that id.
        return "INSERT OR REPLACE INTO `smsFma_v3` (`_id`,`smsSha1`,`batchId`,`senderId`,`fmaRes`,`fbnArbiter`,`fbnIsSpam`,`source`,`expireDate`,`alreadyExposed`,`date`,`isDetectedBefore`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public void bind(SupportSQLiteStatement statement, Object entity) {
        if (kind == 28) {
            UrlScanRecord record = (UrlScanRecord) entity;
            // The id binds with bindString directly, unlike the nullable texts, which go through
            // bindText.
            statement.bindString(1, record.getId());
            bindText(statement, 2, record.getPkgName());
            bindText(statement, 3, record.getUrl());
            statement.bindLong(4, record.getLevel());
            statement.bindLong(5, record.getCategory());
            statement.bindLong(6, record.getDate());
            // Booleans are stored as 1 for true and 0 for false.
            statement.bindLong(7, record.getCounted() ? 1 : 0);
            return;
        }
        SmsFmaRecord record = (SmsFmaRecord) entity;
        // A record id of 0 bound here is the value that the nullif in the query turns into NULL.
        statement.bindLong(1, record.getRecordId());
        bindText(statement, 2, record.getSmsSha1());
        statement.bindLong(3, record.getBatchId());
        bindText(statement, 4, record.getSenderId());
        bindText(statement, 5, record.getFmaRes());
        bindText(statement, 6, record.getFbnArbiter());
        statement.bindLong(7, record.getFbnIsSpam());
        bindText(statement, 8, record.getSource());
        statement.bindLong(9, record.getExpireDate());
        statement.bindLong(10, record.getAlreadyExposed() ? 1 : 0);
        statement.bindLong(11, record.getDate());
        statement.bindLong(12, record.isDetectedBefore() ? 1 : 0);
    }

    /**
     * Binds SQL NULL for a null string and the text otherwise.
     */
    private static void bindText(SupportSQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }
}
