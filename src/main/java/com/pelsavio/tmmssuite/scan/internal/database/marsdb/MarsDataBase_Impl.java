/*
 * Implements the mars database over three tables: mars_record, mars_billing_app and
 * mars_unknown_app. Room builds the open helper and the invalidation tracker when
 * MarsDataBase.getInstance builds the instance. Each DAO accessor creates its object on first use
 * and then returns the cached one. clearAllTables empties all three tables in one transaction,
 * then checkpoints and vacuums the file.
 */
package com.pelsavio.tmmssuite.scan.internal.database.marsdb;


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

import app.cards.CardItemBinding;

import app.torrilio.TorriLioDao;


import billing.BillingAppDao;
import app.billing.UnknownAppDao;

import app.mars.BillingDao;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MarsDataBase_Impl extends MarsDataBase {
  public volatile TorriLioDao recordDao;

  // Holds a CardItemBinding, which billingDao() returns as a BillingDao.
  public volatile CardItemBinding billingDao;

  public volatile UnknownAppDao unknownAppDao;

  @Override
  public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // AppLockCallback(this, 104, 10) is the RoomOpenHelper delegate for this schema. When the file
    // opens, RoomOpenHelper compares the two strings with the identity hash stored in it.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new AppLockCallback(this, 104, 10), "49c74efbfd90c83baad3ba9e1237e3fa", "8a41269ceb0faadc4f9e7095e05d17fe");
    final SupportSQLiteOpenHelper.Configuration.Builder _configBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    _configBuilder.name(configuration.name);
    _configBuilder.callback(_openHelper);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _configBuilder.build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  public final InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These names must match the entity tables, and a write to any of them notifies observers. The
    // empty maps mean there are no shadow tables or views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "mars_record","mars_billing_app","mars_unknown_app");
  }

  @Override
  public final void clearAllTables() {
    // getInstance enables allowMainThreadQueries, so for the instance it builds this check also
    // lets main-thread callers through.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All three deletes commit together. An exception skips setTransactionSuccessful, so
      // endTransaction rolls every delete back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `mars_record`");
      _db.execSQL("DELETE FROM `mars_billing_app`");
      _db.execSQL("DELETE FROM `mars_unknown_app`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // VACUUM must run outside a transaction, so it follows endTransaction and runs only when the
      // database is not in a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public final BillingAppDao recordDao() {
    // The field holds a TorriLioDao returned as a BillingAppDao. The volatile double check builds it
    // at most once.
    if (recordDao != null) {
      return recordDao;
    } else {
      synchronized(this) {
        if(recordDao == null) {
          recordDao = new TorriLioDao(this, 1);
        }
        return recordDao;
      }
    }
  }

  @Override
  public final BillingDao billingDao() {
    // This is double-checked lazy initialisation. Once the object is built, the volatile read
    // skips the lock, and the second check under the lock stops two threads from each building a
    // CardItemBinding.
    if (billingDao != null) {
      return billingDao;
    } else {
      synchronized(this) {
        if(billingDao == null) {
          billingDao = new CardItemBinding(this);
        }
        return billingDao;
      }
    }
  }

  @Override
  public final UnknownAppDao unknownAppDao() {
    if (unknownAppDao != null) {
      return unknownAppDao;
    } else {
      synchronized(this) {
        if(unknownAppDao == null) {
          unknownAppDao = new UnknownAppDao(this, 0);
        }
        return unknownAppDao;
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
    // The keys are the abstract DAO types that the accessors return, and none of them needs a type
    // converter.
    _typeConvertersMap.put(BillingDao.class, Collections.emptyList());
    _typeConvertersMap.put(BillingAppDao.class, Collections.emptyList());
    _typeConvertersMap.put(UnknownAppDao.class, Collections.emptyList());
    return _typeConvertersMap;
  }
}
