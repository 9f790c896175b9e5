/*
 * Room's concrete WifiDataBase: Room calls createOpenHelper and createInvalidationTracker while
 * building it, after which callers use getWifiDao and clearAllTables. The tracker watches
 * wifi_history and TrustedWifi, and one WifiDao is created lazily and shared.
 */
package app.data.store;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import binding.AppLockCallback;

import debug.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room implementation of WifiDataBase (tables of AppLockCallback kind 6).
 */
public final class WifiDataBase_Impl extends WifiDataBase {
    public volatile WifiDao _wifiDao;

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        // There are no shadow tables or views, so the two table names are all that is watched.
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0),
                "wifi_history", "TrustedWifi");
    }

    @Override
    public final void clearAllTables() {
        // Room rejects this call on the main thread unless main-thread queries were allowed.
        super.assertNotMainThread();
        final SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            // Both deletes commit together or not at all.
            super.beginTransaction();
            db.execSQL("DELETE FROM `wifi_history`");
            db.execSQL("DELETE FROM `TrustedWifi`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs in finally, even after a failed delete; VACUUM follows only when
            // DebugLog.checkpoint returns false.
            if (!DebugLog.checkpoint(db, "PRAGMA wal_checkpoint(FULL)")) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // RoomOpenHelper compares the two hash strings with those stored in the file, so a schema
        // change needs new strings.
        final RoomOpenHelper openCallback = new RoomOpenHelper(configuration, new AppLockCallback(this, 1, 6),
                "wifi_checker_schema_1", "wifi_checker_schema_1");
        final SupportSQLiteOpenHelper.Configuration.Builder builder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
        builder.name(configuration.name);
        builder.callback(openCallback);
        // The configured factory opens the file, so the builder's choice of SQLite helper is kept.
        return configuration.sqliteOpenHelperFactory.create(builder.build());
    }

    @Override
    public final List getAutoMigrations(final Map autoMigrationSpecs) {
        return new ArrayList<>();
    }

    @Override
    public final Set getRequiredAutoMigrationSpecs() {
        return new HashSet<Class<? extends Object>>();
    }

    @Override
    public final Map getRequiredTypeConverters() {
        final HashMap<Class<? extends Object>, List<Class<?>>> map = new HashMap<>();
        map.put(WifiDao.class, Collections.emptyList());
        return map;
    }

    @Override
    public final WifiDao getWifiDao() {
        // Double-checked: the volatile field lets later calls skip the lock once the DAO exists.
        if (_wifiDao != null) {
            return _wifiDao;
        }
        synchronized (this) {
            if (_wifiDao == null) {
                _wifiDao = new WifiDao(this);
            }
            return _wifiDao;
        }
    }
}
