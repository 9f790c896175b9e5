/*
 * Room database implementation with one table, handled_url, and one HandledUrlDao handed out
 * lazily. createOpenHelper plugs Room's open helper into the configured SQLite helper factory. The
 * invalidation tracker watches handled_url so that observers of that table hear of changes.
 * clearAllTables empties the table inside a transaction. No type converters, auto-migrations or
 * migration specs are declared.
 */
package com.pelsavio.tmmssuite.feedback;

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


import malicious.url.feedback.HandledUrlDao;

@SuppressWarnings("unchecked")
public final class HandledURLDatabase_Impl extends HandledURLDatabase {
    
    /**
     * Volatile so that a DAO assigned under the lock in getHandledUrlDao is seen fully built by
     * threads that read it without locking.
     */
    public volatile HandledUrlDao handledUrlDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The RoomOpenHelper becomes the SQLite callback below, so it runs when the file named in
        // the configuration is created, opened or upgraded.
        final RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new AppLockCallback(this, 1, 7),
                "70861a37a4f5765429c13ad06064fe1a", "7c5fb527705d5e405dbb70096029e768");
        final SupportSQLiteOpenHelper.Configuration.Builder sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
        sqliteConfig.name(configuration.name);
        sqliteConfig.callback(openHelper);
        return configuration.sqliteOpenHelperFactory.create(sqliteConfig.build());
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "handled_url"); 
    }

    @Override
    public void clearAllTables() {
        // Room's check throws when called on the main thread, so the delete never blocks the UI.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `handled_url`");
            super.setTransactionSuccessful();
        } finally {
            // The transaction is ended in finally, so a failed DELETE rolls back instead of
            // staying open; VACUUM runs only when DebugLog.checkpoint returns false.
            super.endTransaction();
            if (!DebugLog.checkpoint(_db, ("PRAGMA wal_checkpoint(FULL)"))) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(HandledUrlDao.class, Collections.<Class<?>>emptyList());
        return _typeConvertersMap;
    }

    @Override
    public Set getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override
    public List getAutoMigrations(Map autoMigrationSpecsMap) {
        return new ArrayList();
    }

    @Override
    public HandledUrlDao getHandledUrlDao() {
        // Double-checked locking: the unlocked read serves later calls, and the second null test
        // inside the lock stops two racing threads from each building a DAO.
        if (handledUrlDao != null) {
            return handledUrlDao;
        } else {
            synchronized(this) {
                if(handledUrlDao == null) {
                    handledUrlDao = new HandledUrlDao(this);
                }
                return handledUrlDao;
            }
        }
    }
}
