/*
 * Room database implementation for the single msg_table table at schema version 2.
 * createOpenHelper builds a RoomOpenHelper delegate that creates, drops, validates and opens the
 * schema. It then passes that delegate as the callback to the SQLite open helper made by the
 * configured factory. When the database opens, the delegate stores it and starts the invalidation
 * tracker that watches msg_table. MsgDao creates at most one MsgDao_Impl, which shares this
 * database.
 */
package com.pelsavio.landedor_sdk.database;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.broadcast.AppVersion;
import androidx.room.migration.Migration;
import debug.DebugLog;
import androidx.room.util.TableInfo;

public final class MsgDataBase_Impl extends MsgDataBase {
  /**
   * The field is volatile so that the double-checked locking in MsgDao hands a fully constructed
   * DAO to other threads.
   */
  private volatile MsgDao _msgDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(
      DatabaseConfiguration configuration) {
    // The delegate's 2 is the schema version. The first hash string is the identity hash that
    // createAllTables also writes into room_master_table, and the two copies must stay equal.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // The column types and NOT NULL flags must agree with onValidateSchema and with the insert
        // bindings in MsgDao_Impl. _id is the TEXT primary key.
        db.execSQL("CREATE TABLE IF NOT EXISTS `msg_table` (`_id` TEXT NOT NULL, `token` TEXT, `sequence` TEXT, `messageType` INTEGER NOT NULL, `messageText` TEXT, `imageUrl` TEXT, `videoUrl` TEXT, `mDate` INTEGER, `stopremote` INTEGER NOT NULL, `isSent` INTEGER NOT NULL, `state` INTEGER NOT NULL, PRIMARY KEY(`_id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8571be0f38e39bb551be883bfd9fd27e')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // Drops the data table, then gives each registered callback the same database so it can
        // react to the destructive migration.
        db.execSQL("DROP TABLE IF EXISTS `msg_table`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // The database is stored and the invalidation tracker initialised before any user callback
        // runs, so the callbacks see an open, tracked database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        AppVersion.prepareSchema(db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // Describes the expected msg_table: 11 columns, _id as primary key position 1, no foreign
        // keys and no indices.
        final HashMap<String, TableInfo.Column> _columnsMsgTable = new HashMap<String, TableInfo.Column>(11);
        _columnsMsgTable.put("_id", new TableInfo.Column("_id", "TEXT", true, 1, null, 1));
        _columnsMsgTable.put("token", new TableInfo.Column("token", "TEXT", false, 0, null, 1));
        _columnsMsgTable.put("sequence", new TableInfo.Column("sequence", "TEXT", false, 0, null, 1));
        _columnsMsgTable.put("messageType", new TableInfo.Column("messageType", "INTEGER", true, 0, null, 1));
        _columnsMsgTable.put("messageText", new TableInfo.Column("messageText", "TEXT", false, 0, null, 1));
        _columnsMsgTable.put("imageUrl", new TableInfo.Column("imageUrl", "TEXT", false, 0, null, 1));
        _columnsMsgTable.put("videoUrl", new TableInfo.Column("videoUrl", "TEXT", false, 0, null, 1));
        _columnsMsgTable.put("mDate", new TableInfo.Column("mDate", "INTEGER", false, 0, null, 1));
        _columnsMsgTable.put("stopremote", new TableInfo.Column("stopremote", "INTEGER", true, 0, null, 1));
        _columnsMsgTable.put("isSent", new TableInfo.Column("isSent", "INTEGER", true, 0, null, 1));
        // Adds the "state" column and creates the empty foreign key set
        final HashSet _foreignKeysMsgTable = DebugLog.putAndCreateSet(_columnsMsgTable, "state", new TableInfo.Column("state", "INTEGER", true, 0, null, 1), 0);
        final HashSet _indicesMsgTable = new HashSet(0);
        final TableInfo _infoMsgTable = new TableInfo("msg_table", _columnsMsgTable, _foreignKeysMsgTable, _indicesMsgTable);
        final TableInfo _existingMsgTable = TableInfo.read(db, "msg_table");
        // Any difference from the table definition read back from the database fails validation,
        // with a message showing the expected and found definitions.
        if (! _infoMsgTable.equals(_existingMsgTable)) {
          return new RoomOpenHelper.ValidationResult(false,
                  DebugLog.concat("msg_table(com.pelsavio.landedor_sdk.database.MsgEntry).\n Expected:\n", _infoMsgTable,
                  "\n Found:\n", _existingMsgTable));
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "8571be0f38e39bb551be883bfd9fd27e", "9e00d4b291b8266727137944ea921a2b");
    final SupportSQLiteOpenHelper.Configuration.Builder _builder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    _builder.name(configuration.name);
    _builder.callback(_openHelper);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _builder.build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only msg_table is tracked, with no shadow tables and no views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "msg_table");
  }

  @Override
  public void clearAllTables() {
    // This method must not run on the main thread. The delete runs inside a transaction, and the
    // cleanup after endTransaction runs even if the delete throws.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `msg_table`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // VACUUM runs only when DebugLog.checkpoint returns false. It executes after the transaction
      // has ended, because SQLite does not allow VACUUM inside a transaction.
      if(!DebugLog.checkpoint(_db, "PRAGMA wal_checkpoint(FULL)"))
        _db.execSQL("VACUUM");
    }
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // MsgDao needs no converters, so it maps to the empty list returned by MsgDao_Impl.
    _typeConvertersMap.put(MsgDao.class, MsgDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set getRequiredAutoMigrationSpecs() {
    final HashSet<Class<Object>> _autoMigrationSpecsSet = new HashSet<Class<Object>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      @NonNull final Map autoMigrationSpecs) {
    // No auto migrations are declared, matching the empty spec set above.
    return Arrays.asList();
  }

  @Override
  public MsgDao MsgDao() {
    // The first check is a fast path without locking. The synchronized block checks again, so
    // concurrent first calls still create only one instance.
    if (_msgDao != null) {
      return _msgDao;
    } else {
      synchronized(this) {
        if(_msgDao == null) {
          _msgDao = new MsgDao_Impl(this);
        }
        return _msgDao;
      }
    }
  }
}
