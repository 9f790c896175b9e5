/*
 * Reads and writes two Room tables, notification_history and detected, through one object. The
 * constructor's variant chooses its three shared write statements and its insertion adapter. Each
 * data method first asserts that no suspending transaction is active. It then either runs a query
 * whose cursor is mapped row by row into RawNotificationRecord or DetectionTask objects, or runs a
 * write inside a transaction. Shared statements are acquired before the write and released in a
 * finally block after the transaction ends, so the compiled statement is returned for later calls.
 * Queries likewise close their cursor and release their RoomSQLiteQuery in finally.
 */
package app.notice.data;

import androidx.sqlite.db.SupportSQLiteStatement;
import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import detection.DetectionTask;

import java.util.ArrayList;


import storage.EntityInserter;

import welravia.DetectedDao;
import welravia.DetectedQuery;

public final class NotificationDao implements DetectedDao {
   /**
    * The Room database that every query and transaction of this object runs on.
    */
   public final RoomDatabase database;
   /**
    * Built with a different code per variant; it performs the inserts of both insertDetected and
    * insertRecord.
    */
   public final EntityInserter insertionAdapter;
   /**
    * These three fields hold kinds 0, 1 and 2 of whichever query class the constructor picks.
    */
   public final SharedSQLiteStatement deleteStatement;
   public final SharedSQLiteStatement markUnreadStatement;
   public final SharedSQLiteStatement updateFlagsStatement;

   // Variant 1 binds the statements of the detected table instead of the notification history.
   public NotificationDao(RoomDatabase database, int variant) {
      // Any variant other than 1, such as 0, gets the NotificationQuery kinds: 0 is the delete, 1
      // updates unread, 2 updates unread and clickable.
      if (variant != 1) {
         this.database = database;
         this.insertionAdapter = new EntityInserter(this, database, 10);
         this.deleteStatement = new NotificationQuery(database, 0);
         this.markUnreadStatement = new NotificationQuery(database, 1);
         this.updateFlagsStatement = new NotificationQuery(database, 2);
      } else {
         this.database = database;
         this.insertionAdapter = new EntityInserter(this, database, 27);
         this.deleteStatement = new DetectedQuery(database, 0);
         this.markUnreadStatement = new DetectedQuery(database, 1);
         this.updateFlagsStatement = new DetectedQuery(database, 2);
      }
   }

   /**
    * Runs the shared delete statement without binding any argument, so its SQL alone decides which
    * rows are removed.
    */
   public final void executeDelete() {
      RoomDatabase db = database;
      // Fails fast when a suspending transaction is active, before any shared statement is taken.
      db.assertNotSuspendingTransaction();
      SupportSQLiteStatement statement = this.deleteStatement.acquire();
      db.beginTransaction();

      try {
         statement.executeUpdateDelete();
         // Without this mark, endTransaction in the finally block rolls the write back; that is
         // what happens when executeUpdateDelete throws.
         db.setTransactionSuccessful();
      } finally {
         db.endTransaction();
         // Release follows endTransaction so the statement is handed back for reuse on both
         // success and failure.
         this.deleteStatement.release(statement);
      }
   }

   /**
    * Binds one string to parameter 1 of the flags statement and runs it in a transaction.
    */
   public final void executeUpdateFlags(String value) {
      RoomDatabase db = database;
      db.assertNotSuspendingTransaction();
      SupportSQLiteStatement statement = this.updateFlagsStatement.acquire();
      // A null value is bound as SQL NULL, because bindString does not accept null.
      if (value == null) {
         statement.bindNull(1);
      } else {
         statement.bindString(1, value);
      }

      db.beginTransaction();

      try {
         statement.executeUpdateDelete();
         db.setTransactionSuccessful();
      } finally {
         db.endTransaction();
         this.updateFlagsStatement.release(statement);
      }
   }

   /**
    * Follows the same pattern as executeUpdateFlags, but on the kind-1 statement held in
    * markUnreadStatement.
    */
   public final void executeMarkUnread(String value) {
      RoomDatabase db = database;
      db.assertNotSuspendingTransaction();
      SupportSQLiteStatement statement = this.markUnreadStatement.acquire();
      if (value == null) {
         statement.bindNull(1);
      } else {
         statement.bindString(1, value);
      }

      db.beginTransaction();

      try {
         statement.executeUpdateDelete();
         db.setTransactionSuccessful();
      } finally {
         db.endTransaction();
         this.markUnreadStatement.release(statement);
      }
   }

   /**
    * Returns every notification_history row, newest date first, as RawNotificationRecord objects;
    * an empty table gives an empty list.
    */
   public final ArrayList getNotificationHistory() {
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM notification_history ORDER BY date DESC", 0);
      RoomDatabase db = database;
      db.assertNotSuspendingTransaction();
      // The cursor is read directly rather than copied, with no cancellation signal.
      Cursor cursor = DBUtil.query(db, query, false, null);
      ArrayList list;

      try {
         // Column positions are looked up once by name before the loop. A missing column throws,
         // and the finally block still closes the cursor.
         int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "notificationId");
         int iconIndex = CursorUtil.getColumnIndexOrThrow(cursor, "notiIcon");
         int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "notiTitle");
         int contentIndex = CursorUtil.getColumnIndexOrThrow(cursor, "notiContent");
         int titleRawIndex = CursorUtil.getColumnIndexOrThrow(cursor, "titleRaw");
         int contentRawIndex = CursorUtil.getColumnIndexOrThrow(cursor, "contentRaw");
         int concatTitleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "needConcatTitle");
         int concatContentIndex = CursorUtil.getColumnIndexOrThrow(cursor, "needConcatContent");
         int titleJsonIndex = CursorUtil.getColumnIndexOrThrow(cursor, "titleConcatJson");
         int contentJsonIndex = CursorUtil.getColumnIndexOrThrow(cursor, "contentConcatJson");
         int intentUriIndex = CursorUtil.getColumnIndexOrThrow(cursor, "intentURI");
         int intentTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "intentType");
         int unreadIndex = CursorUtil.getColumnIndexOrThrow(cursor, "unread");
         int clickableIndex = CursorUtil.getColumnIndexOrThrow(cursor, "clickable");
         int categoryIndex = CursorUtil.getColumnIndexOrThrow(cursor, "category");
         int dateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "date");
         // Sizing the list to the row count avoids regrowth while rows are added.
         list = new ArrayList(cursor.getCount());

         while(cursor.moveToNext()) {
            int notificationId = cursor.getInt(idIndex);
            String icon;
            // Text columns are checked with isNull so that SQL NULL becomes a Java null.
            if (cursor.isNull(iconIndex)) {
               icon = null;
            } else {
               icon = cursor.getString(iconIndex);
            }

            String title;
            if (cursor.isNull(titleIndex)) {
               title = null;
            } else {
               title = cursor.getString(titleIndex);
            }

            String content;
            if (cursor.isNull(contentIndex)) {
               content = null;
            } else {
               content = cursor.getString(contentIndex);
            }

            boolean titleRaw;
            // Booleans are stored as integers, and any nonzero value reads as true: 2 gives true,
            // 0 gives false.
            if (cursor.getInt(titleRawIndex) != 0) {
               titleRaw = true;
            } else {
               titleRaw = false;
            }

            boolean contentRaw;
            if (cursor.getInt(contentRawIndex) != 0) {
               contentRaw = true;
            } else {
               contentRaw = false;
            }

            boolean needConcatTitle;
            if (cursor.getInt(concatTitleIndex) != 0) {
               needConcatTitle = true;
            } else {
               needConcatTitle = false;
            }

            boolean needConcatContent;
            if (cursor.getInt(concatContentIndex) != 0) {
               needConcatContent = true;
            } else {
               needConcatContent = false;
            }

            String titleJson;
            if (cursor.isNull(titleJsonIndex)) {
               titleJson = null;
            } else {
               titleJson = cursor.getString(titleJsonIndex);
            }

            String contentJson;
            if (cursor.isNull(contentJsonIndex)) {
               contentJson = null;
            } else {
               contentJson = cursor.getString(contentJsonIndex);
            }

            String intentUri;
            if (cursor.isNull(intentUriIndex)) {
               intentUri = null;
            } else {
               intentUri = cursor.getString(intentUriIndex);
            }

            int intentType = cursor.getInt(intentTypeIndex);
            boolean unread;
            if (cursor.getInt(unreadIndex) != 0) {
               unread = true;
            } else {
               unread = false;
            }

            boolean clickable;
            if (cursor.getInt(clickableIndex) != 0) {
               clickable = true;
            } else {
               clickable = false;
            }

            int category = cursor.getInt(categoryIndex);
            long date = cursor.getLong(dateIndex);
            // The sixteen values are passed in the same order the columns are read above.
            RawNotificationRecord record = new RawNotificationRecord(notificationId, icon, title, content, titleRaw, contentRaw, needConcatTitle, needConcatContent, titleJson, contentJson, intentUri, intentType, unread, clickable, category, date);
            list.add(record);
         }
      } finally {
         // Runs even when mapping throws, so the cursor is closed and the pooled query is
         // released.
         cursor.close();
         query.release();
      }

      return list;
   }

   /**
    * Returns every detected row, sorted by package name ascending, mapped to DetectionTask
    * objects; no rows gives an empty list.
    */
   public final ArrayList getAllDetected() {
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * from detected ORDER BY malwarePackageName ASC", 0);
      RoomDatabase db = database;
      db.assertNotSuspendingTransaction();
      Cursor cursor = DBUtil.query(db, query, false, null);
      ArrayList list;

      try {
         int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
         int infoIndex = CursorUtil.getColumnIndexOrThrow(cursor, "malwareInfo");
         int packageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "malwarePackageName");
         int resultTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "scanResultType");
         int resultDetailIndex = CursorUtil.getColumnIndexOrThrow(cursor, "scanResultDetail");
         int bitmapIndex = CursorUtil.getColumnIndexOrThrow(cursor, "behaviorBitmap");
         list = new ArrayList(cursor.getCount());

         while(cursor.moveToNext()) {
            String id;
            if (cursor.isNull(idIndex)) {
               id = null;
            } else {
               id = cursor.getString(idIndex);
            }

            String malwareInfo;
            if (cursor.isNull(infoIndex)) {
               malwareInfo = null;
            } else {
               malwareInfo = cursor.getString(infoIndex);
            }

            String packageName;
            if (cursor.isNull(packageIndex)) {
               packageName = null;
            } else {
               packageName = cursor.getString(packageIndex);
            }

            int resultType = cursor.getInt(resultTypeIndex);
            String resultDetail;
            if (cursor.isNull(resultDetailIndex)) {
               resultDetail = null;
            } else {
               resultDetail = cursor.getString(resultDetailIndex);
            }

            String behaviorBitmap;
            if (cursor.isNull(bitmapIndex)) {
               behaviorBitmap = null;
            } else {
               behaviorBitmap = cursor.getString(bitmapIndex);
            }

            // The constructor takes resultType before packageName, which differs from the order
            // the columns are read above.
            DetectionTask task = new DetectionTask(id, malwareInfo, resultType, packageName, resultDetail, behaviorBitmap);
            list.add(task);
         }
      } finally {
         cursor.close();
         query.release();
      }

      return list;
   }

   /**
    * COUNT yields one row, so moveToFirst normally succeeds; the 0 fallback covers a cursor with
    * no rows.
    */
   public final int getDetectedCount() {
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(_id) FROM detected", 0);
      RoomDatabase db = database;
      db.assertNotSuspendingTransaction();
      Cursor cursor = DBUtil.query(db, query, false, null);

      try {
         if (cursor.moveToFirst()) {
            return cursor.getInt(0);
         }

         return 0;
      } finally {
         cursor.close();
         query.release();
      }
   }

   /**
    * Inserts one DetectionTask through the insertion adapter inside a transaction. The row is
    * committed only if insert returns without throwing.
    */
   public final void insertDetected(DetectionTask task) {
      RoomDatabase db = database;
      db.assertNotSuspendingTransaction();
      db.beginTransaction();

      try {
         this.insertionAdapter.insert(task);
         db.setTransactionSuccessful();
      } finally {
         db.endTransaction();
      }

   }

   /**
    * Looks up the detected row for one package name and returns it, or null when no row matches.
    */
   public final DetectionTask getDetectedByPackageName(String packageNameArg) {
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM detected where malwarePackageName = ?", 1);
      // A null argument is bound as SQL NULL. Since a comparison with NULL is never true in SQL,
      // that lookup returns null.
      if (packageNameArg == null) {
         query.bindNull(1);
      } else {
         query.bindString(1, packageNameArg);
      }

      RoomDatabase db = database;
      db.assertNotSuspendingTransaction();
      Cursor cursor = DBUtil.query(db, query, false, null);

      try {
         int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
         int infoIndex = CursorUtil.getColumnIndexOrThrow(cursor, "malwareInfo");
         int packageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "malwarePackageName");
         int resultTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "scanResultType");
         int resultDetailIndex = CursorUtil.getColumnIndexOrThrow(cursor, "scanResultDetail");
         int bitmapIndex = CursorUtil.getColumnIndexOrThrow(cursor, "behaviorBitmap");
         DetectionTask task;
         // Only the first matching row is read; any further rows with the same package name are
         // ignored.
         if (cursor.moveToFirst()) {
            String id;
            if (cursor.isNull(idIndex)) {
               id = null;
            } else {
               id = cursor.getString(idIndex);
            }

            String malwareInfo;
            if (cursor.isNull(infoIndex)) {
               malwareInfo = null;
            } else {
               malwareInfo = cursor.getString(infoIndex);
            }

            String packageName;
            if (cursor.isNull(packageIndex)) {
               packageName = null;
            } else {
               packageName = cursor.getString(packageIndex);
            }

            int resultType = cursor.getInt(resultTypeIndex);
            String resultDetail;
            if (cursor.isNull(resultDetailIndex)) {
               resultDetail = null;
            } else {
               resultDetail = cursor.getString(resultDetailIndex);
            }

            String behaviorBitmap;
            if (cursor.isNull(bitmapIndex)) {
               behaviorBitmap = null;
            } else {
               behaviorBitmap = cursor.getString(bitmapIndex);
            }

            task = new DetectionTask(id, malwareInfo, resultType, packageName, resultDetail, behaviorBitmap);
         } else {
            task = null;
         }

         return task;
      } finally {
         cursor.close();
         query.release();
      }
   }

   /**
    * Sets the unread and clickable flags of one notification through the kind-2 statement, binding
    * its three parameters in order.
    */
   public final void updateNotificationState(int notificationId, boolean unread, boolean clickable) {
      RoomDatabase db = this.database;
      db.assertNotSuspendingTransaction();
      SupportSQLiteStatement statement = this.updateFlagsStatement.acquire();
      // Booleans go in as 1 or 0. Example: unread true, clickable false and id 42 bind 1, 0, 42.
      statement.bindLong(1, (long)(unread ? 1 : 0));
      statement.bindLong(2, (long)(clickable ? 1 : 0));
      statement.bindLong(3, notificationId);
      db.beginTransaction();

      try {
         statement.executeUpdateDelete();
         db.setTransactionSuccessful();
      } finally {
         db.endTransaction();
         this.updateFlagsStatement.release(statement);
      }
   }

   /**
    * Stores one notification of the center; a row with the same id is replaced.
    */
   public final void insertRecord(RawNotificationRecord record) {
      RoomDatabase db = database;
      db.assertNotSuspendingTransaction();
      db.beginTransaction();

      try {
         // Runs inside the transaction opened above, so a throwing insert leaves nothing
         // committed.
         this.insertionAdapter.insert(record);
         db.setTransactionSuccessful();
      } finally {
         db.endTransaction();
      }
   }

   /**
    * Removes one notification of the center (statement 0 of the notification history).
    */
   public final void deleteRecord(int notificationId) {
      RoomDatabase db = database;
      db.assertNotSuspendingTransaction();
      SupportSQLiteStatement statement = this.deleteStatement.acquire();
      // The id fills the statement's single placeholder; an id with no row deletes nothing and
      // raises no error.
      statement.bindLong(1, notificationId);
      db.beginTransaction();

      try {
         statement.executeUpdateDelete();
         db.setTransactionSuccessful();
      } finally {
         db.endTransaction();
         this.deleteStatement.release(statement);
      }
   }
}
