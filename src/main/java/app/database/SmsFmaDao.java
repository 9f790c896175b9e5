/*
 * Reads and writes the smsFma_v3 table through Room. Inserts go through an insertion adapter, and
 * the two updates reuse shared statements built once in the constructor. The reads run raw queries
 * through AppVersion.query and map each cursor row to an SmsFmaRecord. Each write checks that it
 * is not inside a suspending transaction, binds its arguments, then runs inside its own
 * transaction that ends in a finally block. A failure therefore rolls back, and the shared
 * statement is still released. The reads close the cursor and release the acquired RoomSQLiteQuery
 * in finally, so both are freed even when mapping throws.
 */
package app.database;

import androidx.sqlite.db.SupportSQLiteStatement;
import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import adapter.RoomInsertAdapter;
import app.broadcast.AppVersion;
import app.misc2.AppUtils;

import com.pelsavio.tmmssuite.wtp.database.SymeNixDataBase;

import java.util.ArrayList;

/**
 * The Room DAO of smsFma_v3: the SMS the fraud buster checked and the server's answers.
 */
public final class SmsFmaDao {

  /**
   * The SymeNixDataBase passed to the constructor, held as Object and cast to RoomDatabase in each
   * method.
   */
  public final Object database;

  public final Object insertAdapter;

  /**
   * Kind 0 statement (the alreadyExposed update). Each acquire must be paired with a release so
   * that Room can hand the compiled statement out again.
   */
  public final Object markExposedQuery;

  public Object deleteOlderQuery;

  public SmsFmaDao(SymeNixDataBase symeNixDataBase) {
    this.database = symeNixDataBase;
    // Built with kind 29 and this DAO. insertSms casts it to EntityInsertionAdapter, so it must
    // stay one.
    this.insertAdapter = new RoomInsertAdapter(this, symeNixDataBase, 29);
    this.markExposedQuery = new SmsFmaAlreadyExposedQuery(symeNixDataBase, 0);
    this.deleteOlderQuery = new SmsFmaAlreadyExposedQuery(symeNixDataBase, 1);
  }

  public void insertSms(SmsFmaRecord record) {
    RoomDatabase db = (RoomDatabase) database;
    // Fails fast if the caller is inside a suspending transaction, so these methods are meant for
    // blocking callers.
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      ((androidx.room.EntityInsertionAdapter) insertAdapter).insert(record);
      // Reached only if insert did not throw; without it, endTransaction rolls the insert back.
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  public void markAlreadyExposed(String smsSha1, boolean alreadyExposed) {
    RoomDatabase db = (RoomDatabase) database;
    db.assertNotSuspendingTransaction();
    SharedSQLiteStatement statement = (SharedSQLiteStatement) markExposedQuery;
    SupportSQLiteStatement acquire = statement.acquire();
    // SQLite has no boolean type, so the flag is stored as 1 or 0, and the readers turn it back
    // with != 0.
    acquire.bindLong(1, (long) (alreadyExposed ? 1 : 0));
    // Index 2 is the smsSha1 in the WHERE clause. Every row with that hash is updated, and none
    // are updated if the hash is absent.
    acquire.bindString(2, smsSha1);
    db.beginTransaction();
    try {
      acquire.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      // Released after endTransaction, so the statement goes back to the shared slot even when the
      // update threw.
      statement.release(acquire);
    }
  }

  /**
   * Removes rows whose date is strictly less than date. With date 1000, a row dated 999 goes and a
   * row dated 1000 stays.
   */
  public void deleteOlderThan(long date) {
    RoomDatabase db = (RoomDatabase) database;
    db.assertNotSuspendingTransaction();
    SharedSQLiteStatement statement = (SharedSQLiteStatement) deleteOlderQuery;
    SupportSQLiteStatement acquire = statement.acquire();
    acquire.bindLong(1, date);
    db.beginTransaction();
    try {
      acquire.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      statement.release(acquire);
    }
  }

  public ArrayList getAllSms() {
    // No bind arguments; rows come newest first by date.
    RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM smsFma_v3 ORDER BY date DESC", 0);
    RoomDatabase db = (RoomDatabase) database;
    db.assertNotSuspendingTransaction();
    Cursor cursor = AppVersion.query(db, query, false);
    ArrayList arrayList;
    try {
      // Column indexes are resolved by name once before the loop, so the row mapping does not
      // depend on the table's column order.
      int idColumn = AppUtils.requireColumnIndex(cursor, "_id");
      int smsSha1Column = AppUtils.requireColumnIndex(cursor, "smsSha1");
      int batchIdColumn = AppUtils.requireColumnIndex(cursor, "batchId");
      int senderIdColumn = AppUtils.requireColumnIndex(cursor, "senderId");
      int fmaResColumn = AppUtils.requireColumnIndex(cursor, "fmaRes");
      int fbnArbiterColumn = AppUtils.requireColumnIndex(cursor, "fbnArbiter");
      int fbnIsSpamColumn = AppUtils.requireColumnIndex(cursor, "fbnIsSpam");
      int sourceColumn = AppUtils.requireColumnIndex(cursor, "source");
      int expireDateColumn = AppUtils.requireColumnIndex(cursor, "expireDate");
      int alreadyExposedColumn = AppUtils.requireColumnIndex(cursor, "alreadyExposed");
      int dateColumn = AppUtils.requireColumnIndex(cursor, "date");
      int isDetectedBeforeColumn = AppUtils.requireColumnIndex(cursor, "isDetectedBefore");
      // Sized to the row count so the list does not grow while it is filled.
      arrayList = new ArrayList(cursor.getCount());
      while (cursor.moveToNext()) {
        long id = cursor.getLong(idColumn);
        // Text columns keep SQL NULL as Java null, while the numeric columns read through getLong
        // or getInt and so get no null check.
        String smsSha1 = cursor.isNull(smsSha1Column) ? null : cursor.getString(smsSha1Column);
        long batchId = cursor.getLong(batchIdColumn);
        String senderId = cursor.isNull(senderIdColumn) ? null : cursor.getString(senderIdColumn);
        String fmaRes = cursor.isNull(fmaResColumn) ? null : cursor.getString(fmaResColumn);
        String fbnArbiter = cursor.isNull(fbnArbiterColumn) ? null : cursor.getString(fbnArbiterColumn);
        int fbnIsSpam = cursor.getInt(fbnIsSpamColumn);
        String source = cursor.isNull(sourceColumn) ? null : cursor.getString(sourceColumn);
        long expireDate = cursor.getLong(expireDateColumn);
        // Stored as an integer; any nonzero value reads as true, so a stored 2 would also count as
        // exposed.
        boolean alreadyExposed = cursor.getInt(alreadyExposedColumn) != 0;
        long date = cursor.getLong(dateColumn);
        boolean isDetectedBefore = cursor.getInt(isDetectedBeforeColumn) != 0;
        arrayList.add(new SmsFmaRecord(id, smsSha1, batchId, senderId, fmaRes, fbnArbiter, fbnIsSpam, source, expireDate, alreadyExposed, date, isDetectedBefore));
      }
    } finally {
      cursor.close();
      query.release();
    }
    return arrayList;
  }

  public int countSms() {
    // COUNT(smsSha1) skips rows whose smsSha1 is NULL, so the result can be lower than the total
    // row count.
    RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(smsSha1) FROM smsFma_v3", 0);
    RoomDatabase db = (RoomDatabase) database;
    db.assertNotSuspendingTransaction();
    Cursor cursor = AppVersion.query(db, query, false);
    try {
      // An aggregate without GROUP BY yields exactly one row, so the 0 fallback only covers a
      // cursor that unexpectedly has no row.
      return cursor.moveToFirst() ? cursor.getInt(0) : 0;
    } finally {
      cursor.close();
      query.release();
    }
  }

  /** The SMS records dated from fromTime to toTime (ms), newest first. */
  public ArrayList getSmsFmaList(long fromTime, long toTime) {
    // Both ends are inclusive. If fromTime is after toTime, no row matches and the list is empty.
    RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM smsFma_v3 WHERE date >= ? AND date <= ? ORDER BY date DESC", 2);
    query.bindLong(1, fromTime);
    query.bindLong(2, toTime);
    return readSms(query);
  }

  /**
   * Same row mapping as getAllSms, but for any query that selects all smsFma_v3 columns. It closes
   * the cursor and releases the query, so the caller must not reuse the query afterwards.
   */
  private ArrayList readSms(RoomSQLiteQuery query) {
    RoomDatabase db = (RoomDatabase) database;
    db.assertNotSuspendingTransaction();
    Cursor cursor = AppVersion.query(db, query, false);
    ArrayList arrayList;
    try {
      int idColumn = AppUtils.requireColumnIndex(cursor, "_id");
      int smsSha1Column = AppUtils.requireColumnIndex(cursor, "smsSha1");
      int batchIdColumn = AppUtils.requireColumnIndex(cursor, "batchId");
      int senderIdColumn = AppUtils.requireColumnIndex(cursor, "senderId");
      int fmaResColumn = AppUtils.requireColumnIndex(cursor, "fmaRes");
      int fbnArbiterColumn = AppUtils.requireColumnIndex(cursor, "fbnArbiter");
      int fbnIsSpamColumn = AppUtils.requireColumnIndex(cursor, "fbnIsSpam");
      int sourceColumn = AppUtils.requireColumnIndex(cursor, "source");
      int expireDateColumn = AppUtils.requireColumnIndex(cursor, "expireDate");
      int alreadyExposedColumn = AppUtils.requireColumnIndex(cursor, "alreadyExposed");
      int dateColumn = AppUtils.requireColumnIndex(cursor, "date");
      int isDetectedBeforeColumn = AppUtils.requireColumnIndex(cursor, "isDetectedBefore");
      arrayList = new ArrayList(cursor.getCount());
      while (cursor.moveToNext()) {
        // Arguments follow the SmsFmaRecord constructor order, the same order getAllSms uses.
        arrayList.add(new SmsFmaRecord(cursor.getLong(idColumn),
            cursor.isNull(smsSha1Column) ? null : cursor.getString(smsSha1Column),
            cursor.getLong(batchIdColumn),
            cursor.isNull(senderIdColumn) ? null : cursor.getString(senderIdColumn),
            cursor.isNull(fmaResColumn) ? null : cursor.getString(fmaResColumn),
            cursor.isNull(fbnArbiterColumn) ? null : cursor.getString(fbnArbiterColumn),
            cursor.getInt(fbnIsSpamColumn),
            cursor.isNull(sourceColumn) ? null : cursor.getString(sourceColumn),
            cursor.getLong(expireDateColumn),
            cursor.getInt(alreadyExposedColumn) != 0,
            cursor.getLong(dateColumn),
            cursor.getInt(isDetectedBeforeColumn) != 0));
      }
    } finally {
      cursor.close();
      query.release();
    }
    return arrayList;
  }
}
