/*
 * Implements the scan cache database over two tables, mars_sdk_task_key and local_scan_returns.
 * Room calls createOpenHelper and createInvalidationTracker while it builds the database. Each DAO
 * accessor then creates its object once and keeps it in a field for that instance. clearAllTables
 * empties both tables together and then compacts the file. No auto migrations or type converters
 * are declared.
 */
package com.pelsavio.tmmssuite.scan.internal.cache;


import binding.AppLockCallback;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.scancache.LocalScanDao;
import app.scancache.TaskKeyDao;


@SuppressWarnings({"unchecked", "deprecation"})
public final class ScanCacheDB_Impl extends ScanCacheDB {
  // taskDao() writes this once while holding the instance lock. It is volatile so that a thread
  // that sees it as non-null also sees the fully built DAO.
  public volatile TaskKeyDao taskDao;

  public volatile LocalScanDao returnDao;

  @Override
  public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // AppLockCallback is the delegate that RoomOpenHelper calls for schema creation, opening and
    // validation. When the file opens, RoomOpenHelper compares the two strings with the identity
    // hash stored in it.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new AppLockCallback(this, 1, 8), "baa7310491576ea56df1273d0040630b", "4728bf673f26f537045414a36b069dc2");
    final SupportSQLiteOpenHelper.Configuration.Builder _configBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    _configBuilder.name(configuration.name);
    // Setting the Room helper as the callback sends SQLite create, upgrade and open events through
    // Room. The factory comes from the configuration, so the builder decides which SQLite
    // implementation is used.
    _configBuilder.callback(_openHelper);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _configBuilder.build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  public final InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Observers hear only about writes to these two table names, which must match the entity
    // tables. There are no shadow tables or views, so both maps are empty.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "mars_sdk_task_key","local_scan_returns");
  }

  @Override
  public final void clearAllTables() {
    super.assertNotMainThread();
    // assertNotMainThread rejects calls on the main thread unless the builder allowed main-thread
    // queries.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction. If either throws, setTransactionSuccessful is skipped
      // and endTransaction rolls back, so neither table is emptied.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `mars_sdk_task_key`");
      _db.execSQL("DELETE FROM `local_scan_returns`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // SQLite rejects VACUUM inside a transaction, so it runs only after endTransaction and is
      // skipped when the database is still in a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public final TaskKeyDao taskDao() {
    if (taskDao != null) {
      return taskDao;
    } else {
      synchronized(this) {
        if(taskDao == null) {
          taskDao = new TaskKeyDao(this, 0);
        }
        return taskDao;
      }
    }
  }

  @Override
  public final LocalScanDao returnDao() {
    if (returnDao != null) {
      return returnDao;
    } else {
      synchronized(this) {
        if(returnDao == null) {
          returnDao = new LocalScanDao(this);
        }
        return returnDao;
      }
    }
  }

  @Override
  public final List getAutoMigrations(Map autoMigrationSpecs) {
    return Arrays.asList(new Migration[0]);
  }

  @Override
  public final Set getRequiredAutoMigrationSpecs() {
    final HashSet _autoMigrationSpecsSet = new HashSet<>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(TaskKeyDao.class, Collections.emptyList());
    _typeConvertersMap.put(LocalScanDao.class, Collections.emptyList());
    return _typeConvertersMap;
  }
}
