/*
 * Implements the scan database for Room. clearAllTables empties three tables, createOpenHelper
 * builds the SQLite helper around an AppLockCallback, and createInvalidationTracker watches those
 * same three tables, so a table added to one list belongs in the other. The class declares no type
 * converters or auto migrations. It creates each DAO lazily, once per database. Static helpers
 * give outside code the inherited callback list and let it overwrite the inherited database field.
 */
package com.pelsavio.tmmssuite.scan.internal.database.scandb;


import binding.AppLockCallback;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import approvedlist.PrivacyApprovedDao;
import approvedlist.StateHolder;


import data.scanhistory.ScanHistoryDao;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;




@SuppressWarnings({"unchecked", "deprecation"})
public final class ScanDataBase_Impl extends ScanDataBase {

    public volatile ScanHistoryDao _scanHistoryDao;
    public volatile PrivacyApprovedDao _privacyApprovedDao;
    public volatile StateHolder _stateHolder;

    @Override
    public final void clearAllTables() {
        // Room throws here on the main thread unless main-thread queries were allowed, because the
        // deletes and VACUUM below block.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The three deletes share one transaction. If any of them throws,
            // setTransactionSuccessful is skipped and endTransaction rolls back every delete.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `scan_history`");
            _db.execSQL("DELETE FROM `privacy_approved_list`");
            _db.execSQL("DELETE FROM `mdm_approved_list`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // VACUUM cannot run inside a transaction, so it comes after endTransaction. It only
            // runs outside a transaction.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // If the caller already held an outer transaction, endTransaction closes only the
            // nested one, inTransaction stays true and VACUUM is skipped.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // RoomOpenHelper checks the first hash against the one stored in the database when it
        // opens, and uses the second as a legacy fallback, so both must match the current schema.
        final RoomOpenHelper _openCallback7 = new  RoomOpenHelper(config, new AppLockCallback(this, 85,11), "7eb86a709dec043c08e0e0be9a39a131", "57a3b023d92702d7e3216cd31924b414");
        final SupportSQLiteOpenHelper.Configuration.Builder requestBuilder = SupportSQLiteOpenHelper.Configuration.builder(config.context);
        requestBuilder.name(config.name);
        requestBuilder.callback(_openCallback7);
        final SupportSQLiteOpenHelper.Configuration request = requestBuilder.build();
        final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(request);
        return _helper;
    }

    @Override
    public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // An empty list for every DAO class tells Room that none of them needs a type converter.
        HashMap _typeConvertersMap = new HashMap();
        _typeConvertersMap.put(ScanHistoryDao.class, Collections.emptyList());
        _typeConvertersMap.put(PrivacyApprovedDao.class, Collections.emptyList());
        _typeConvertersMap.put(StateHolder.class, Collections.emptyList());
        return _typeConvertersMap;
    }

    // Static accessors to the protected callback list and database fields
    public static List getCallbacks(ScanDataBase_Impl impl) {
        // Returns the inherited list itself rather than a copy, so changes made through it change
        // the database's own callbacks. Every accessor below returns this same list.
        return impl.mCallbacks;
    }

    public static List getCallbackList(ScanDataBase_Impl impl) {
        return impl.mCallbacks;
    }

    public static List getCallbackEntries(ScanDataBase_Impl impl) {
        return impl.mCallbacks;
    }

    public static List getRegisteredCallbacks(ScanDataBase_Impl impl) {
        return impl.mCallbacks;
    }

    public static List getDatabaseCallbacks(ScanDataBase_Impl impl) {
        return impl.mCallbacks;
    }

    public static List getRoomCallbacks(ScanDataBase_Impl impl) {
        return impl.mCallbacks;
    }

    public static List getAddedCallbacks(ScanDataBase_Impl impl) {
        return impl.mCallbacks;
    }

    public static void setDatabase(ScanDataBase_Impl impl, SupportSQLiteDatabase mDatabase) {
        // Overwrites the inherited database field directly, without going through the open helper.
        impl.mDatabase = mDatabase;
    }

    public static List getCallbackRegistry(ScanDataBase_Impl impl) {
        return impl.mCallbacks;
    }

    public static List getCallbackItems(ScanDataBase_Impl impl) {
        return impl.mCallbacks;
    }

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        final HashMap _shadowTablesMap = new HashMap(0);
        final HashMap _viewTables = new HashMap(0);
        // Writes to these three tables notify observers. The empty maps mean there are no shadow
        // tables and no views.
        return new InvalidationTracker(this,_shadowTablesMap, _viewTables, "scan_history", "privacy_approved_list", "mdm_approved_list");
    }

    @Override
    public final Set getRequiredAutoMigrationSpecs() {
        final HashSet _autoMigrationSpecsSet = new HashSet();
        return _autoMigrationSpecsSet;
    }

    @Override
    public final List<Migration> getAutoMigrations(
            Map autoMigrationSpecs) {
        // Arrays.asList over an empty array gives a fixed-size list, so adding a migration to it
        // throws.
        final List<Migration> _autoMigrations = Arrays.asList(new Migration[0]);
        return _autoMigrations;
    }

    @Override
    public final StateHolder stateHolder() {
        if (_stateHolder != null) {
            return _stateHolder;
        } else {
            synchronized(this) {
                if(_stateHolder == null) {
                    // The volatile field plus the second null check under the database lock make
                    // sure the first caller creates exactly one StateHolder. Later calls return it
                    // without locking.
                    _stateHolder = new StateHolder(this);
                }
                return _stateHolder;
            }
        }
    }

    @Override
    public final ScanHistoryDao scanHistoryDao() {
        if (_scanHistoryDao != null) {
            return _scanHistoryDao;
        } else {
            synchronized(this) {
                if(_scanHistoryDao == null) {
                    _scanHistoryDao = new ScanHistoryDao(this);
                }
                return _scanHistoryDao;
            }
        }
    }

    @Override
    public final PrivacyApprovedDao privacyApprovedDao() {
        if (_privacyApprovedDao != null) {
            return _privacyApprovedDao;
        } else {
            synchronized(this) {
                if(_privacyApprovedDao == null) {
                    _privacyApprovedDao = new PrivacyApprovedDao(this);
                }
                return _privacyApprovedDao;
            }
        }
    }
}
