/*
 * Concrete Room database for three usage tables. It tells the invalidation tracker which tables to
 * watch, wipes them in one transaction, builds the SQLite open helper around a RoomOpenHelper, and
 * creates each DAO lazily once per database instance. Room's base class calls createOpenHelper and
 * createInvalidationTracker while initialising, so the table names given here and in
 * clearAllTables must agree.
 */
package com.pelsavio.tmmssuite.consumer.util.usagedata;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import debug.DebugLog;

import binding.AppLockCallback;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;


import app.torrilio.TorriLioDao;

import app.usage.UsageDao;

import app.usage.data.SocialUsageDao;


public final class UsageDataBase_Impl extends UsageDataBase {
    public volatile SocialUsageDao _socialUsageDao;
    public volatile TorriLioDao _torriLioDao;
    public volatile UsageDao _wrsUsageDao;

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // No shadow tables or views are used. The three names are the tables whose writes notify
        // observers, and they must match the tables cleared below.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "scan_usage",
                "wrs_usage", "social_usage");
    }

    @Override
    public final void clearAllTables() {
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The three deletes share one transaction, so if any of them throws,
            // setTransactionSuccessful is skipped and all three are rolled back.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `scan_usage`");
            _db.execSQL("DELETE FROM `wrs_usage`");
            _db.execSQL("DELETE FROM `social_usage`");
            super.setTransactionSuccessful();
        } finally {
            // The transaction is ended first because VACUUM cannot run inside an open transaction.
            // VACUUM then runs only when the checkpoint helper returns false.
            super.endTransaction();
            if (!DebugLog.checkpoint(_db, "PRAGMA wal_checkpoint(FULL)")) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // RoomOpenHelper checks the opened file against the two identity strings and hands create,
        // open and migration work to the AppLockCallback delegate.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new AppLockCallback(this, 3, 4),
                "def9aaf6e3447c1016d2b4d4cae04ae7", "7ae26ab1faa5fc8d429585d50eaed823");
        final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
        _sqliteConfigBuilder.name(configuration.name);
        _sqliteConfigBuilder.callback(_openCallback);
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
        // The configured factory builds the helper, so the file name is the one given to the
        // builder in getInstance.
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    public final List getAutoMigrations(final Map autoMigrationSpecs) {
        // No auto-migrations are used; schema changes rely on the migration that getInstance
        // registers.
        return new ArrayList<>();
    }

    @Override
    public final Set getRequiredAutoMigrationSpecs() {
        final HashSet<Class<? extends Object>> _autoMigrationSpecsSet = new HashSet<Class<? extends Object>>();
        return _autoMigrationSpecsSet;
    }

    /**
     * Each DAO is listed with an empty converter list, so Room supplies it no type converters.
     */
    @Override
    public final Map getRequiredTypeConverters() {
        final HashMap<Class<? extends Object>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<? extends Object>, List<Class<?>>>();
        _typeConvertersMap.put(TorriLioDao.class, Collections.emptyList());
        _typeConvertersMap.put(UsageDao.class, Collections.emptyList());
        _typeConvertersMap.put(SocialUsageDao.class, Collections.emptyList());
        return _typeConvertersMap;
    }

    // Static accessors for the database callbacks and connection.
    public static List getCallbacks(UsageDataBase_Impl impl) {
        // All three callback getters return the same mCallbacks list, so callers of any of them
        // see one shared list.
        return impl.mCallbacks;
    }

    public static List getCallbacksOnCreate(UsageDataBase_Impl impl) {
        return impl.mCallbacks;
    }

    public static void setDatabase(UsageDataBase_Impl impl, SupportSQLiteDatabase database) {
        // Overwrites the base class's protected mDatabase field with the given connection.
        impl.mDatabase = database;
    }

    public static List getCallbacksOnOpen(UsageDataBase_Impl impl) {
        return impl.mCallbacks;
    }

    @Override
    public final TorriLioDao getTorriLioDao() {
        // Double-checked lazy init: the volatile read skips locking once the field is set, and the
        // second null check under the lock stops two threads from each building a DAO.
        if (_torriLioDao != null) {
            return _torriLioDao;
        } else {
            synchronized (this) {
                if (_torriLioDao == null) {
                    _torriLioDao = new TorriLioDao(this, 0);
                }
                return _torriLioDao;
            }
        }
    }

    @Override
    public final UsageDao getWrsUsageDao() {
        if (_wrsUsageDao != null) {
            return _wrsUsageDao;
        } else {
            synchronized (this) {
                if (_wrsUsageDao == null) {
                    _wrsUsageDao = new UsageDao(this);
                }
                return _wrsUsageDao;
            }
        }
    }

    @Override
    public final SocialUsageDao getSocialUsageDao() {
        if (_socialUsageDao != null) {
            return _socialUsageDao;
        } else {
            synchronized (this) {
                if (_socialUsageDao == null) {
                    _socialUsageDao = new SocialUsageDao(this);
                }
                return _socialUsageDao;
            }
        }
    }
}
