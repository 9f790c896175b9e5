/*
 * Implements MsgDao over the msg_table SQLite table using Room. The constructor builds one
 * insertion adapter and three reusable delete statements, all tied to the given RoomDatabase. The
 * read methods instead borrow a pooled RoomSQLiteQuery on each call. Every write runs inside a
 * transaction that is ended in a finally block: a statement that throws before
 * setTransactionSuccessful is rolled back, and the shared statement is still released. Reads map
 * each cursor row into a new MsgEntry column by column, turning SQL NULL into Java null for text
 * and date columns and integer flags into booleans. The bind order in the insert adapter and the
 * column names read back must match the msg_table schema created by MsgDataBase_Impl.
 */
package com.pelsavio.landedor_sdk.database;

import androidx.sqlite.db.SupportSQLiteStatement;
import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.broadcast.AppVersion;
import app.misc2.AppUtils;

/**
 * Keeps no state besides the database handle and the statements built once in the constructor, so
 * repeated calls reuse the same compiled SQL.
 */
public final class MsgDao_Impl implements MsgDao {
  /**
   * Every statement and query runs against this database, which also supplies the transactions and
   * the suspending-transaction check.
   */
  private final RoomDatabase __db;

  /**
   * Writes exactly one MsgEntry per insert call through the INSERT OR REPLACE statement below.
   */
  private final EntityInsertionAdapter<MsgEntry> __insertionAdapterOfMsgEntry;

  /**
   * Each shared statement is acquired at the start of its delete method and released in that
   * method's finally block, so the next call can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteMsgByType;

  private final SharedSQLiteStatement __preparedStmtOfDeleteMsgByTypeId;

  public MsgDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // createQuery supplies the SQL once, and bind copies the fields of one entity into its 11
    // placeholders on every insert.
    this.__insertionAdapterOfMsgEntry = new EntityInsertionAdapter<MsgEntry>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means that inserting an entry whose _id already exists replaces the old row
        // instead of failing on the primary key.
        return "INSERT OR REPLACE INTO `msg_table` (`_id`,`token`,`sequence`,`messageType`,`messageText`,`imageUrl`,`videoUrl`,`mDate`,`stopremote`,`isSent`,`state`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, MsgEntry entity) {
        // Placeholder indexes are 1-based and follow the column list in createQuery, so reordering
        // either side would write values into the wrong columns.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
        if (entity.getToken() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getToken());
        }
        if (entity.getSequence() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getSequence());
        }
        // messageType is a primitive int, so it is bound directly with no null branch, as are the
        // flags further down.
        statement.bindLong(4, entity.getMessageType());
        if (entity.getMessageText() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getMessageText());
        }
        if (entity.getImageUrl() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getImageUrl());
        }
        if (entity.getVideoUrl() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getVideoUrl());
        }
        // A null date stores NULL, and SQLite sorts NULL before every number, so such rows come
        // first in the ascending mDate queries below.
        if (entity.getDate() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getDate());
        }
        // Booleans are stored as integers: true becomes 1 and false becomes 0. The readers map any
        // non-zero value back to true.
        final int _tmp = entity.isStopremote() ? 1 : 0;
        statement.bindLong(9, _tmp);
        // isSent is stored unchanged; for example, MsgEntry.SENTSTATUS_FAILURE writes 2.
        statement.bindLong(10, entity.getIsSent());
        final int _tmp_1 = entity.getState() ? 1 : 0;
        statement.bindLong(11, _tmp_1);
      }
    };
    // Deletes every row of msg_table and takes no parameters.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM msg_table";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteMsgByType = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The single placeholder is filled with the message type by deleteMsgByType.
        final String _query = "DELETE FROM msg_table where messageType = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteMsgByTypeId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // deleteMsgByTypeId fills both placeholders: the type as a long at index 1, then the id as
        // text at index 2.
        final String _query = "DELETE FROM msg_table where messageType = ? and _id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(MsgEntry msgEntry) {
    // The check refuses to run this blocking call inside a suspending transaction. The transaction
    // is marked successful only after the insert returns, so an exception leaves endTransaction to
    // roll it back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter binds the entity through bind above and then executes the insert.
      __insertionAdapterOfMsgEntry.insert(msgEntry);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction begins and released after endTransaction in
    // finally, so it is returned even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void deleteMsgByType(int type) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMsgByType.acquire();
    int _argIndex = 1;
    // Binding on every call overwrites whatever value an earlier use left in this shared
    // statement.
    _stmt.bindLong(_argIndex, type);
    __db.beginTransaction();
    try {
      // The returned count of removed rows is ignored, so deleting a type that has no rows
      // completes without error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteMsgByType.release(_stmt);
    }
  }

  @Override
  public void deleteMsgByTypeId(int type, String _id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMsgByTypeId.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, type);
    _argIndex = 2;
    // A null id binds NULL, and the condition _id = NULL is never true in SQL, so the call then
    // deletes nothing.
    if (_id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, _id);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteMsgByTypeId.release(_stmt);
    }
  }

  @Override
  public List<MsgEntry> getAllMsgs() {
    // Rows come back in ascending mDate order, with rows that have a NULL date first. Rows with
    // equal dates have no defined order among themselves.
    final String _sql = "SELECT * from msg_table order by mDate ASC";
    // The query comes from a pool and takes zero bind arguments. It is released in the finally
    // block so it can be reused.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = AppVersion.query(__db, _statement, false);
    try {
      // Each column position is looked up by name once, before the loop, and reused for every row.
      final int _cursorIndexOfId = AppUtils.requireColumnIndex(_cursor, "_id");
      final int _cursorIndexOfToken = AppUtils.requireColumnIndex(_cursor, "token");
      final int _cursorIndexOfSequence = AppUtils.requireColumnIndex(_cursor, "sequence");
      final int _cursorIndexOfMessageType = AppUtils.requireColumnIndex(_cursor, "messageType");
      final int _cursorIndexOfMessageText = AppUtils.requireColumnIndex(_cursor, "messageText");
      final int _cursorIndexOfImageUrl = AppUtils.requireColumnIndex(_cursor, "imageUrl");
      final int _cursorIndexOfVideoUrl = AppUtils.requireColumnIndex(_cursor, "videoUrl");
      final int _cursorIndexOfMDate = AppUtils.requireColumnIndex(_cursor, "mDate");
      final int _cursorIndexOfStopremote = AppUtils.requireColumnIndex(_cursor, "stopremote");
      final int _cursorIndexOfIsSent = AppUtils.requireColumnIndex(_cursor, "isSent");
      final int _cursorIndexOfState = AppUtils.requireColumnIndex(_cursor, "state");
      // The list is sized to the row count, so it never grows while being filled. An empty table
      // yields an empty list, not null.
      final List<MsgEntry> _result = new ArrayList<MsgEntry>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        // A new MsgEntry is created for each row. The setters below overwrite every default its
        // no-argument constructor set.
        final MsgEntry _item;
        _item = new MsgEntry();
        final String _tmpId;
        // Each text column becomes null when the cell is SQL NULL, and is read with getString
        // otherwise.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final String _tmpToken;
        if (_cursor.isNull(_cursorIndexOfToken)) {
          _tmpToken = null;
        } else {
          _tmpToken = _cursor.getString(_cursorIndexOfToken);
        }
        _item.setToken(_tmpToken);
        final String _tmpSequence;
        if (_cursor.isNull(_cursorIndexOfSequence)) {
          _tmpSequence = null;
        } else {
          _tmpSequence = _cursor.getString(_cursorIndexOfSequence);
        }
        _item.setSequence(_tmpSequence);
        // messageType is NOT NULL in the schema, so it is read as an int without a null check.
        _item.setMessageType(_cursor.getInt(_cursorIndexOfMessageType));
        final String _tmpMessageText;
        if (_cursor.isNull(_cursorIndexOfMessageText)) {
          _tmpMessageText = null;
        } else {
          _tmpMessageText = _cursor.getString(_cursorIndexOfMessageText);
        }
        _item.setMessageText(_tmpMessageText);
        final String _tmpImageUrl;
        if (_cursor.isNull(_cursorIndexOfImageUrl)) {
          _tmpImageUrl = null;
        } else {
          _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
        }
        _item.setImageUrl(_tmpImageUrl);
        final String _tmpVideoUrl;
        if (_cursor.isNull(_cursorIndexOfVideoUrl)) {
          _tmpVideoUrl = null;
        } else {
          _tmpVideoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
        }
        _item.setVideoUrl(_tmpVideoUrl);
        final Long _tmpDate;
        // A NULL mDate stays null instead of turning into 0.
        if (_cursor.isNull(_cursorIndexOfMDate)) {
          _tmpDate = null;
        } else {
          _tmpDate = _cursor.getLong(_cursorIndexOfMDate);
        }
        _item.setDate(_tmpDate);
        final boolean _tmpStopremote;
        final int _tmp;
        // stopremote is read as an int, and any non-zero value becomes true; for example, 1 gives
        // true and 0 gives false.
        _tmp = _cursor.getInt(_cursorIndexOfStopremote);
        _tmpStopremote = _tmp != 0;
        _item.setStopremote(_tmpStopremote);
        _item.setIsSent(_cursor.getInt(_cursorIndexOfIsSent));
        final boolean _tmpState;
        final int _tmp_1;
        // state follows the same rule: 0 gives false and anything else gives true.
        _tmp_1 = _cursor.getInt(_cursorIndexOfState);
        _tmpState = _tmp_1 != 0;
        _item.setState(_tmpState);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query happen in finally, also when mapping a
      // row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public MsgEntry getMsgBySeq(String sequence) {
    // The query has no ORDER BY, so if several rows share a sequence, which one comes first is not
    // defined. Only that first row is read.
    final String _sql = "SELECT * FROM msg_table where sequence = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null sequence binds NULL, which sequence = ? never matches, so the method then returns
    // null.
    if (sequence == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sequence);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = AppVersion.query(__db, _statement, false);
    try {
      final int _cursorIndexOfId = AppUtils.requireColumnIndex(_cursor, "_id");
      final int _cursorIndexOfToken = AppUtils.requireColumnIndex(_cursor, "token");
      final int _cursorIndexOfSequence = AppUtils.requireColumnIndex(_cursor, "sequence");
      final int _cursorIndexOfMessageType = AppUtils.requireColumnIndex(_cursor, "messageType");
      final int _cursorIndexOfMessageText = AppUtils.requireColumnIndex(_cursor, "messageText");
      final int _cursorIndexOfImageUrl = AppUtils.requireColumnIndex(_cursor, "imageUrl");
      final int _cursorIndexOfVideoUrl = AppUtils.requireColumnIndex(_cursor, "videoUrl");
      final int _cursorIndexOfMDate = AppUtils.requireColumnIndex(_cursor, "mDate");
      final int _cursorIndexOfStopremote = AppUtils.requireColumnIndex(_cursor, "stopremote");
      final int _cursorIndexOfIsSent = AppUtils.requireColumnIndex(_cursor, "isSent");
      final int _cursorIndexOfState = AppUtils.requireColumnIndex(_cursor, "state");
      final MsgEntry _result;
      // moveToFirst is false when no row matches, and the method then returns null rather than an
      // empty entry.
      if(_cursor.moveToFirst()) {
        _result = new MsgEntry();
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        _result.setId(_tmpId);
        final String _tmpToken;
        if (_cursor.isNull(_cursorIndexOfToken)) {
          _tmpToken = null;
        } else {
          _tmpToken = _cursor.getString(_cursorIndexOfToken);
        }
        _result.setToken(_tmpToken);
        final String _tmpSequence;
        if (_cursor.isNull(_cursorIndexOfSequence)) {
          _tmpSequence = null;
        } else {
          _tmpSequence = _cursor.getString(_cursorIndexOfSequence);
        }
        _result.setSequence(_tmpSequence);
        _result.setMessageType(_cursor.getInt(_cursorIndexOfMessageType));
        final String _tmpMessageText;
        if (_cursor.isNull(_cursorIndexOfMessageText)) {
          _tmpMessageText = null;
        } else {
          _tmpMessageText = _cursor.getString(_cursorIndexOfMessageText);
        }
        _result.setMessageText(_tmpMessageText);
        final String _tmpImageUrl;
        if (_cursor.isNull(_cursorIndexOfImageUrl)) {
          _tmpImageUrl = null;
        } else {
          _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
        }
        _result.setImageUrl(_tmpImageUrl);
        final String _tmpVideoUrl;
        if (_cursor.isNull(_cursorIndexOfVideoUrl)) {
          _tmpVideoUrl = null;
        } else {
          _tmpVideoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
        }
        _result.setVideoUrl(_tmpVideoUrl);
        final Long _tmpDate;
        if (_cursor.isNull(_cursorIndexOfMDate)) {
          _tmpDate = null;
        } else {
          _tmpDate = _cursor.getLong(_cursorIndexOfMDate);
        }
        _result.setDate(_tmpDate);
        final boolean _tmpStopremote;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfStopremote);
        _tmpStopremote = _tmp != 0;
        _result.setStopremote(_tmpStopremote);
        _result.setIsSent(_cursor.getInt(_cursorIndexOfIsSent));
        final boolean _tmpState;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfState);
        _tmpState = _tmp_1 != 0;
        _result.setState(_tmpState);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<MsgEntry> getMsgsByType(int type) {
    // Uses the same mapping as getAllMsgs, restricted to one messageType and kept in ascending
    // mDate order.
    final String _sql = "SELECT * from msg_table where messageType = ? order by mDate ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int type is widened to a long and bound to the only placeholder.
    _statement.bindLong(_argIndex, type);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = AppVersion.query(__db, _statement, false);
    try {
      final int _cursorIndexOfId = AppUtils.requireColumnIndex(_cursor, "_id");
      final int _cursorIndexOfToken = AppUtils.requireColumnIndex(_cursor, "token");
      final int _cursorIndexOfSequence = AppUtils.requireColumnIndex(_cursor, "sequence");
      final int _cursorIndexOfMessageType = AppUtils.requireColumnIndex(_cursor, "messageType");
      final int _cursorIndexOfMessageText = AppUtils.requireColumnIndex(_cursor, "messageText");
      final int _cursorIndexOfImageUrl = AppUtils.requireColumnIndex(_cursor, "imageUrl");
      final int _cursorIndexOfVideoUrl = AppUtils.requireColumnIndex(_cursor, "videoUrl");
      final int _cursorIndexOfMDate = AppUtils.requireColumnIndex(_cursor, "mDate");
      final int _cursorIndexOfStopremote = AppUtils.requireColumnIndex(_cursor, "stopremote");
      final int _cursorIndexOfIsSent = AppUtils.requireColumnIndex(_cursor, "isSent");
      final int _cursorIndexOfState = AppUtils.requireColumnIndex(_cursor, "state");
      final List<MsgEntry> _result = new ArrayList<MsgEntry>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MsgEntry _item;
        _item = new MsgEntry();
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final String _tmpToken;
        if (_cursor.isNull(_cursorIndexOfToken)) {
          _tmpToken = null;
        } else {
          _tmpToken = _cursor.getString(_cursorIndexOfToken);
        }
        _item.setToken(_tmpToken);
        final String _tmpSequence;
        if (_cursor.isNull(_cursorIndexOfSequence)) {
          _tmpSequence = null;
        } else {
          _tmpSequence = _cursor.getString(_cursorIndexOfSequence);
        }
        _item.setSequence(_tmpSequence);
        _item.setMessageType(_cursor.getInt(_cursorIndexOfMessageType));
        final String _tmpMessageText;
        if (_cursor.isNull(_cursorIndexOfMessageText)) {
          _tmpMessageText = null;
        } else {
          _tmpMessageText = _cursor.getString(_cursorIndexOfMessageText);
        }
        _item.setMessageText(_tmpMessageText);
        final String _tmpImageUrl;
        if (_cursor.isNull(_cursorIndexOfImageUrl)) {
          _tmpImageUrl = null;
        } else {
          _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
        }
        _item.setImageUrl(_tmpImageUrl);
        final String _tmpVideoUrl;
        if (_cursor.isNull(_cursorIndexOfVideoUrl)) {
          _tmpVideoUrl = null;
        } else {
          _tmpVideoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
        }
        _item.setVideoUrl(_tmpVideoUrl);
        final Long _tmpDate;
        if (_cursor.isNull(_cursorIndexOfMDate)) {
          _tmpDate = null;
        } else {
          _tmpDate = _cursor.getLong(_cursorIndexOfMDate);
        }
        _item.setDate(_tmpDate);
        final boolean _tmpStopremote;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfStopremote);
        _tmpStopremote = _tmp != 0;
        _item.setStopremote(_tmpStopremote);
        _item.setIsSent(_cursor.getInt(_cursorIndexOfIsSent));
        final boolean _tmpState;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfState);
        _tmpState = _tmp_1 != 0;
        _item.setState(_tmpState);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<MsgEntry> getSelfMediaMsg() {
    // 3 and 5 are MsgEntry.TYPE_MYSELF_IMAGE and TYPE_MYSELF_VIDEO. They are fixed in the SQL, so
    // the query has no bind arguments, and with no ORDER BY the rows come back in no defined
    // order.
    final String _sql = "SELECT * FROM msg_table where messageType in (3, 5)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = AppVersion.query(__db, _statement, false);
    try {
      final int _cursorIndexOfId = AppUtils.requireColumnIndex(_cursor, "_id");
      final int _cursorIndexOfToken = AppUtils.requireColumnIndex(_cursor, "token");
      final int _cursorIndexOfSequence = AppUtils.requireColumnIndex(_cursor, "sequence");
      final int _cursorIndexOfMessageType = AppUtils.requireColumnIndex(_cursor, "messageType");
      final int _cursorIndexOfMessageText = AppUtils.requireColumnIndex(_cursor, "messageText");
      final int _cursorIndexOfImageUrl = AppUtils.requireColumnIndex(_cursor, "imageUrl");
      final int _cursorIndexOfVideoUrl = AppUtils.requireColumnIndex(_cursor, "videoUrl");
      final int _cursorIndexOfMDate = AppUtils.requireColumnIndex(_cursor, "mDate");
      final int _cursorIndexOfStopremote = AppUtils.requireColumnIndex(_cursor, "stopremote");
      final int _cursorIndexOfIsSent = AppUtils.requireColumnIndex(_cursor, "isSent");
      final int _cursorIndexOfState = AppUtils.requireColumnIndex(_cursor, "state");
      final List<MsgEntry> _result = new ArrayList<MsgEntry>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MsgEntry _item;
        _item = new MsgEntry();
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final String _tmpToken;
        if (_cursor.isNull(_cursorIndexOfToken)) {
          _tmpToken = null;
        } else {
          _tmpToken = _cursor.getString(_cursorIndexOfToken);
        }
        _item.setToken(_tmpToken);
        final String _tmpSequence;
        if (_cursor.isNull(_cursorIndexOfSequence)) {
          _tmpSequence = null;
        } else {
          _tmpSequence = _cursor.getString(_cursorIndexOfSequence);
        }
        _item.setSequence(_tmpSequence);
        _item.setMessageType(_cursor.getInt(_cursorIndexOfMessageType));
        final String _tmpMessageText;
        if (_cursor.isNull(_cursorIndexOfMessageText)) {
          _tmpMessageText = null;
        } else {
          _tmpMessageText = _cursor.getString(_cursorIndexOfMessageText);
        }
        _item.setMessageText(_tmpMessageText);
        final String _tmpImageUrl;
        if (_cursor.isNull(_cursorIndexOfImageUrl)) {
          _tmpImageUrl = null;
        } else {
          _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
        }
        _item.setImageUrl(_tmpImageUrl);
        final String _tmpVideoUrl;
        if (_cursor.isNull(_cursorIndexOfVideoUrl)) {
          _tmpVideoUrl = null;
        } else {
          _tmpVideoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
        }
        _item.setVideoUrl(_tmpVideoUrl);
        final Long _tmpDate;
        if (_cursor.isNull(_cursorIndexOfMDate)) {
          _tmpDate = null;
        } else {
          _tmpDate = _cursor.getLong(_cursorIndexOfMDate);
        }
        _item.setDate(_tmpDate);
        final boolean _tmpStopremote;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfStopremote);
        _tmpStopremote = _tmp != 0;
        _item.setStopremote(_tmpStopremote);
        _item.setIsSent(_cursor.getInt(_cursorIndexOfIsSent));
        final boolean _tmpState;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfState);
        _tmpState = _tmp_1 != 0;
        _item.setState(_tmpState);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns an empty list because every column maps directly to a String, int, Long or boolean.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
