/*
 * Implements the database behind the repackApps and vulApps tables. Room uses createOpenHelper and
 * createInvalidationTracker while it builds the instance. repackDao() and vulDao() each build
 * their DAO at most once and then return the cached object. clearAllTables deletes the rows of
 * both tables in one transaction, then checkpoints and vacuums the file. The class declares no
 * auto migrations and no type converters.
 */
package com.pelsavio.tmmssuite.scan.internal.database.extradb;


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


import app.repack.AlarmScheduler;
import app.repack.ErrorReport;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ExtraDataBase_Impl extends ExtraDataBase {
  // volatile so that the unlocked read in repackDao() never returns a partly built object.
  public volatile AlarmScheduler repackDao;

  public volatile ErrorReport vulDao;

  @Override
  public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // RoomOpenHelper uses AppLockCallback as its schema delegate. It checks the two strings
    // against the identity hash stored in the file when the file opens.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new AppLockCallback(this, 3, 9), "ede77a94907d00473bd9b28eec8a4d24", "29e05d22cef359c7798070c8557fdcd2");
    final SupportSQLiteOpenHelper.Configuration.Builder _configBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    _configBuilder.name(configuration.name);
    // Because the Room helper is the callback, SQLite lifecycle events reach Room. The factory
    // from the configuration supplies the actual SQLite helper.
    _configBuilder.callback(_openHelper);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _configBuilder.build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  public final InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Writes to repackApps or vulApps notify observers. Both maps are empty because the schema has
    // no shadow tables and no views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "repackApps","vulApps");
  }

  @Override
  public final void clearAllTables() {
    // This throws on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The two deletes either commit together or, if one throws before setTransactionSuccessful,
      // both roll back in endTransaction.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `repackApps`");
      _db.execSQL("DELETE FROM `vulApps`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // VACUUM is not allowed inside a transaction; it runs after endTransaction and only when the
      // database is not in a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public final AlarmScheduler repackDao() {
    if (repackDao != null) {
      // After the first build this unlocked read returns the cached DAO. The second check under
      // the lock stops two racing threads from each creating one.
      return repackDao;
    } else {
      synchronized(this) {
        if(repackDao == null) {
          repackDao = new AlarmScheduler(this);
        }
        return repackDao;
      }
    }
  }

  @Override
  public final ErrorReport vulDao() {
    if (vulDao != null) {
      return vulDao;
    } else {
      synchronized(this) {
        if(vulDao == null) {
          vulDao = new ErrorReport(this);
        }
        return vulDao;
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
    // Each DAO type maps to an empty list, meaning it needs no type converters.
    _typeConvertersMap.put(AlarmScheduler.class, Collections.emptyList());
    _typeConvertersMap.put(ErrorReport.class, Collections.emptyList());
    return _typeConvertersMap;
  }
}
