/*
 * Gives access to the WtpHistory, WtpBWList and WtpCache tables of WtpDataBase. The constructor
 * builds the three insertion adapters and the shared statements once, each tagged by its kind
 * number. The methods then acquire, bind and release those statements, or run raw queries whose
 * cursors are mapped to entity objects. Cache rows become NoticeEntity objects, and list rows are
 * read through WtpQueryCallable into AlertEntity objects. The history delete runs in its own
 * transaction and releases its statement afterwards.
 */
package app.database;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.RoomSQLiteQuery;

import app.broadcast.AppVersion;
import app.misc2.AppUtils;

import com.pelsavio.tmmssuite.wtp.database.WtpDataBase;

import entities.NoticeEntity;
import persistence.WtpDaoBase;

import java.util.ArrayList;
import java.util.List;

public final class WtpDao implements WtpDaoBase {

  public final RoomDatabase database;
  public final WtpInsertAdapter historyInsertAdapter;
  public final WtpInsertAdapter bwListInsertAdapter;
  public final WtpInsertAdapter cacheInsertAdapter;
  public final WtpBwListQuery purgeHistoryType02Query;
  public final WtpBwListQuery purgeHistoryType13Query;
  public final WtpBwListQuery purgeHistoryByIdQuery;
  public final WtpBwListQuery deleteHistoryBeforeQuery;
  public final WtpBwListQuery updateBwListQuery;
  public final WtpBwListQuery deleteBwListByTypeQuery;
  public final WtpBwListQuery deleteBwListByIdQuery;
  public final WtpBwListQuery deleteCacheByUrlQuery;

  public WtpDao(WtpDataBase wtpDataBase) {
    this.database = wtpDataBase;
    // Adapter kinds 0, 1 and 2 insert or replace into WtpHistory, WtpBWList and WtpCache, in that
    // order.
    this.historyInsertAdapter = new WtpInsertAdapter(wtpDataBase, 0);
    this.bwListInsertAdapter = new WtpInsertAdapter(wtpDataBase, 1);
    this.cacheInsertAdapter = new WtpInsertAdapter(wtpDataBase, 2);
    // Each field holds the statement whose WtpBwListQuery kind matches its name: 7 and 8 purge
    // history by type, 9 purges by id, 11 deletes by date, 0 updates a list row, 2 and 3 delete
    // list rows, and 6 deletes cache rows by URL.
    this.purgeHistoryType02Query = new WtpBwListQuery(wtpDataBase, 7);
    this.purgeHistoryType13Query = new WtpBwListQuery(wtpDataBase, 8);
    this.purgeHistoryByIdQuery = new WtpBwListQuery(wtpDataBase, 9);
    new WtpBwListQuery(wtpDataBase, 10);
    this.deleteHistoryBeforeQuery = new WtpBwListQuery(wtpDataBase, 11);
    new WtpBwListQuery(wtpDataBase, 12);
    this.updateBwListQuery = new WtpBwListQuery(wtpDataBase, 0);
    new WtpBwListQuery(wtpDataBase, 1);
    this.deleteBwListByTypeQuery = new WtpBwListQuery(wtpDataBase, 2);
    this.deleteBwListByIdQuery = new WtpBwListQuery(wtpDataBase, 3);
    new WtpBwListQuery(wtpDataBase, 4);
    new WtpBwListQuery(wtpDataBase, 5);
    this.deleteCacheByUrlQuery = new WtpBwListQuery(wtpDataBase, 6);
  }

  /**
   * Maps each WtpCache row to a NoticeEntity. The constructor takes the numeric fields first and
   * the _id and URL strings in the middle, so argument order differs from column order.
   */
  public final ArrayList getAllCache() {
    RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM WtpCache", 0);
    RoomDatabase db = this.database;
    db.assertNotSuspendingTransaction();
    Cursor cursor = AppVersion.query(db, query, false);
    try {
      int idColumn = AppUtils.requireColumnIndex(cursor, "_id");
      int urlColumn = AppUtils.requireColumnIndex(cursor, "URL");
      int typeColumn = AppUtils.requireColumnIndex(cursor, "Type");
      int categoryColumn = AppUtils.requireColumnIndex(cursor, "Category");
      int levelColumn = AppUtils.requireColumnIndex(cursor, "Level");
      int scoreColumn = AppUtils.requireColumnIndex(cursor, "Score");
      int wildcardLevelColumn = AppUtils.requireColumnIndex(cursor, "WildcardLevel");
      int ttlColumn = AppUtils.requireColumnIndex(cursor, "TTL");
      int dateCreatedColumn = AppUtils.requireColumnIndex(cursor, "DateCreated");
      ArrayList arrayList = new ArrayList(cursor.getCount());
      while (cursor.moveToNext()) {
        arrayList.add(new NoticeEntity(cursor.getInt(typeColumn), cursor.getInt(categoryColumn), cursor.getInt(levelColumn), cursor.getLong(ttlColumn), cursor.getLong(dateCreatedColumn), cursor.isNull(idColumn) ? null : cursor.getString(idColumn), cursor.isNull(urlColumn) ? null : cursor.getString(urlColumn), cursor.getInt(scoreColumn), cursor.getInt(wildcardLevelColumn)));
      }
      // Returning inside try still runs finally, which closes the cursor and releases the query.
      return arrayList;
    } finally {
      cursor.close();
      query.release();
    }
  }

  /** All rows of WtpBWList, every list type. */
  public final List getAllBwList() {
    RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM WtpBWList", 0);
    this.database.assertNotSuspendingTransaction();
    // Kind 2 makes the callable map rows to AlertEntity from _id, URL, Name and Type. queryRows
    // runs on the calling thread, right after the suspending-transaction check.
    return new WtpQueryCallable(this, query, 2).queryRows();
  }
  /** Deletes the web guard history rows created before time (ms). */
  public final void deleteHistoryBefore(long time) {
    RoomDatabase db = this.database;
    db.assertNotSuspendingTransaction();
    // The comparison is strict, so rows whose DateCreated equals time are kept.
    SupportSQLiteStatement statement = this.deleteHistoryBeforeQuery.acquire();
    statement.bindLong(1, time);
    db.beginTransaction();
    try {
      statement.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      // Released only after the transaction ends, so the statement is returned even when the
      // delete throws.
      this.deleteHistoryBeforeQuery.release(statement);
    }
  }
}
