/*
 * Implements the update log database for Room around the single TMUpdateLog table. clearAllTables
 * empties it, createOpenHelper wires an AppLockCallback into the SQLite helper,
 * createInvalidationTracker watches the same table, and updateLogStatements creates its statements
 * object once. No type converters or auto migrations are declared. Static helpers expose the
 * inherited callback list and overwrite the inherited database field.
 */
package com.pelsavio.tmmssuite.scan.internal.database.updatedb;


import binding.AppLockCallback;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;


import app.updatelog.UpdateLogStatements;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;




@SuppressWarnings({"unchecked", "deprecation"})
public final class UpdateDataBase_Impl extends UpdateDataBase {

    public volatile UpdateLogStatements _updateLogStatements;

    @Override
    public final void clearAllTables() {
        // Blocking work follows, so Room rejects a call made on the main thread unless main-thread
        // queries were enabled.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // If the delete throws, setTransactionSuccessful never runs and endTransaction rolls
            // the delete back.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `TMUpdateLog`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // VACUUM must run outside a transaction, hence after endTransaction. It runs only when
            // the database is not in a transaction.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // When an outer transaction is still open, endTransaction leaves inTransaction true,
            // so VACUUM is skipped.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // On open, RoomOpenHelper compares the stored schema hash with the first string and falls
        // back to the second, so both must track the current schema.
        final RoomOpenHelper _openCallback2 = new  RoomOpenHelper(config, new AppLockCallback(this, 2,12), "5a0f3c30dca5ffb02a9380fc9db07437", "d8902bee718dff9c215d95de364450a7");
        final SupportSQLiteOpenHelper.Configuration.Builder requestBuilder = SupportSQLiteOpenHelper.Configuration.builder(config.context);
        requestBuilder.name(config.name);
        requestBuilder.callback(_openCallback2);
        final SupportSQLiteOpenHelper.Configuration request = requestBuilder.build();
        final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(request);
        return _helper;
    }

    @Override
    public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap _typeConvertersMap = new HashMap();
        // The statements class is listed with an empty list, meaning it needs no type converter.
        _typeConvertersMap.put(UpdateLogStatements.class, Collections.emptyList());
        return _typeConvertersMap;
    }

    // Static accessors to the protected callback list and database fields
    public static List getCallbacks(UpdateDataBase_Impl impl) {
        // Hands back the live inherited list, not a copy. Each accessor below returns this same
        // list.
        return impl.mCallbacks;
    }

    public static List getCallbackList(UpdateDataBase_Impl impl) {
        return impl.mCallbacks;
    }

    public static List getCallbackEntries(UpdateDataBase_Impl impl) {
        return impl.mCallbacks;
    }

    public static List getRegisteredCallbacks(UpdateDataBase_Impl impl) {
        return impl.mCallbacks;
    }

    public static List getDatabaseCallbacks(UpdateDataBase_Impl impl) {
        return impl.mCallbacks;
    }

    public static List getRoomCallbacks(UpdateDataBase_Impl impl) {
        return impl.mCallbacks;
    }

    public static List getAddedCallbacks(UpdateDataBase_Impl impl) {
        return impl.mCallbacks;
    }

    public static void setDatabase(UpdateDataBase_Impl impl, SupportSQLiteDatabase mDatabase) {
        // Assigns the inherited database field directly, without going through the open helper.
        impl.mDatabase = mDatabase;
    }

    public static List getCallbackRegistry(UpdateDataBase_Impl impl) {
        return impl.mCallbacks;
    }

    public static List getCallbackItems(UpdateDataBase_Impl impl) {
        return impl.mCallbacks;
    }

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        final HashMap _shadowTablesMap = new HashMap(0);
        final HashMap _viewTables = new HashMap(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "TMUpdateLog");
    }

    @Override
    public final Set getRequiredAutoMigrationSpecs() {
        final HashSet _autoMigrationSpecsSet = new HashSet();
        return _autoMigrationSpecsSet;
    }

    @Override
    public final List<Migration> getAutoMigrations(
            Map autoMigrationSpecs) {
        // The empty array gives a fixed-size list that rejects additions.
        final List<Migration> _autoMigrations = Arrays.asList(new Migration[0]);
        return _autoMigrations;
    }

    @Override
    public final UpdateLogStatements updateLogStatements() {
        if (_updateLogStatements != null) {
            return _updateLogStatements;
        } else {
            synchronized(this) {
                if(_updateLogStatements == null) {
                    // The second null check runs under the database lock, so two racing first
                    // calls still create a single instance. The volatile read lets later calls
                    // skip the lock.
                    _updateLogStatements = new UpdateLogStatements(this);
                }
                return _updateLogStatements;
            }
        }
    }
}
