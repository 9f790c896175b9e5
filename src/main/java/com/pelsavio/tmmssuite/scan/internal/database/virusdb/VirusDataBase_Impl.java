/*
 * Implements the detected-entries database for Room around the single detected table.
 * clearAllTables empties it, createOpenHelper builds the SQLite helper around an AppLockCallback,
 * and createInvalidationTracker watches the same table. The DAO accessor builds its object once.
 * No type converters or auto migrations are declared. Static helpers return the inherited callback
 * list or replace the inherited database field.
 */
package com.pelsavio.tmmssuite.scan.internal.database.virusdb;


import binding.AppLockCallback;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;


import app.notice.data.NotificationDao;

import welravia.DetectedDao;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;




@SuppressWarnings({"unchecked", "deprecation"})
public final class VirusDataBase_Impl extends VirusDataBase {

    public volatile NotificationDao _detectedDao;

    @Override
    public final void clearAllTables() {
        // Room throws if this runs on the main thread, unless main-thread queries were allowed.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // Any exception from the delete leaves the transaction unmarked, so endTransaction
            // rolls it back.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `detected`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Placed after endTransaction because VACUUM is refused inside a transaction. It runs
            // only outside a transaction.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // A caller's outer transaction keeps inTransaction true after endTransaction, and then
            // VACUUM does not run.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config)  {
        // RoomOpenHelper validates the database on open against the first hash, with the second as
        // a legacy fallback, so both must match the schema.
        final RoomOpenHelper _openCallback4 = new  RoomOpenHelper(config, new AppLockCallback(this, 4,13), "105de9b2e3dc0a1ffa0d837f9efb9624", "6639788d770bd7c0ea271aa4ff28952c");
        final SupportSQLiteOpenHelper.Configuration.Builder requestBuilder = SupportSQLiteOpenHelper.Configuration.builder(config.context);
        requestBuilder.name(config.name);
        requestBuilder.callback(_openCallback4);
        final SupportSQLiteOpenHelper.Configuration request = requestBuilder.build();
        final SupportSQLiteOpenHelper _helper =
                config.sqliteOpenHelperFactory.create(request);
        return _helper;
    }

    @Override
    public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap _typeConvertersMap = new HashMap();
        // An empty converter list for the DAO class means Room expects no type converter for it.
        _typeConvertersMap.put(DetectedDao.class, Collections.emptyList());
        return _typeConvertersMap;
    }

    // Static accessors to the protected callback list and database fields
    public static List getCallbacks(VirusDataBase_Impl impl) {
        // Returns the inherited list itself, so edits through it change the database's callbacks.
        // Every accessor below returns this same list.
        return impl.mCallbacks;
    }

    public static List getCallbackList(VirusDataBase_Impl impl) {
        return impl.mCallbacks;
    }

    public static List getCallbackEntries(VirusDataBase_Impl impl) {
        return impl.mCallbacks;
    }

    public static List getRegisteredCallbacks(VirusDataBase_Impl impl) {
        return impl.mCallbacks;
    }

    public static List getDatabaseCallbacks(VirusDataBase_Impl impl) {
        return impl.mCallbacks;
    }

    public static List getRoomCallbacks(VirusDataBase_Impl impl) {
        return impl.mCallbacks;
    }

    public static List getAddedCallbacks(VirusDataBase_Impl impl) {
        return impl.mCallbacks;
    }

    public static void setDatabase(VirusDataBase_Impl impl, SupportSQLiteDatabase mDatabase) {
        impl.mDatabase = mDatabase;
    }

    public static List getCallbackRegistry(VirusDataBase_Impl impl) {
        return impl.mCallbacks;
    }

    public static List getCallbackItems(VirusDataBase_Impl impl) {
        return impl.mCallbacks;
    }

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        final HashMap _shadowTablesMap = new HashMap(0);
        final HashMap _viewTables = new HashMap(0);
        // Only writes to the detected table notify observers. There are no shadow tables or views.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "detected");
    }

    @Override
    public final Set getRequiredAutoMigrationSpecs() {
        final HashSet _autoMigrationSpecsSet = new HashSet();
        return _autoMigrationSpecsSet;
    }

    @Override
    public final List<Migration> getAutoMigrations(
            Map autoMigrationSpecs) {
        // A fixed-size empty list: this database declares no auto migrations.
        final List<Migration> _autoMigrations = Arrays.asList(new Migration[0]);
        return _autoMigrations;
    }

    @Override
    public final DetectedDao detectedDao() {
        if (_detectedDao != null) {
            return _detectedDao;
        } else {
            synchronized(this) {
                if(_detectedDao == null) {
                    // Built at most once under the database lock with the second argument 1. The
                    // volatile field lets later callers read it without locking.
                    _detectedDao = new NotificationDao(this, 1);
                }
                return _detectedDao;
            }
        }
    }

}
