/*
 * Concrete Room database for the single vpn_state table, following the same pattern as the usage
 * database. It registers vpn_state with the invalidation tracker, clears it in a transaction,
 * builds the open helper around a RoomOpenHelper, and creates the DAO lazily once per instance.
 */
package com.pelsavio.tmmssuite.consumer.vpn.provider;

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



import vpnstate.VpnStateDao;

public final class VpnDataBase_Impl extends VpnDataBase {
    public volatile VpnStateDao _vpnStateDao;

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // vpn_state is the only observed table; any new table must be added here and in
        // clearAllTables.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "vpn_state");
    }

    @Override
    public final void clearAllTables() {
        // The builder in VpnDataBase does not allow main-thread queries, so calling this on the
        // main thread throws.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // If the delete throws, setTransactionSuccessful is skipped and endTransaction rolls
            // the delete back.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `vpn_state`");
            super.setTransactionSuccessful();
        } finally {
            // VACUUM must wait until the transaction has ended, and it runs only when the
            // checkpoint helper returns false.
            super.endTransaction();
            if (!DebugLog.checkpoint(_db, "PRAGMA wal_checkpoint(FULL)")) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Same pattern as the usage database, with other AppLockCallback arguments and identity
        // strings that must match the stored schema.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new AppLockCallback(this, 1, 5),
                "77986b728338a6236567385e1fe655a0", "9032c5e67b3dd876146e6cb1a5fd74f7");
        final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
        _sqliteConfigBuilder.name(configuration.name);
        _sqliteConfigBuilder.callback(_openCallback);
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    public final List getAutoMigrations(final Map autoMigrationSpecs) {
        // No auto-migrations are used, and VpnDataBase registers no manual ones either.
        return new ArrayList<>();
    }

    @Override
    public final Set getRequiredAutoMigrationSpecs() {
        final HashSet<Class<? extends Object>> _autoMigrationSpecsSet = new HashSet<Class<? extends Object>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    public final Map getRequiredTypeConverters() {
        final HashMap<Class<? extends Object>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<? extends Object>, List<Class<?>>>();
        // The single DAO needs no type converters.
        _typeConvertersMap.put(VpnStateDao.class, Collections.emptyList());
        return _typeConvertersMap;
    }

    // Static accessors for the database callbacks and connection.
    public static List getCallbacks(VpnDataBase_Impl impl) {
        // All three callback getters return the same mCallbacks list.
        return impl.mCallbacks;
    }

    public static List getCallbacksOnCreate(VpnDataBase_Impl impl) {
        return impl.mCallbacks;
    }

    public static void setDatabase(VpnDataBase_Impl impl, SupportSQLiteDatabase database) {
        // Overwrites the base class's protected mDatabase field with the given connection.
        impl.mDatabase = database;
    }

    public static List getCallbacksOnOpen(VpnDataBase_Impl impl) {
        return impl.mCallbacks;
    }

    @Override
    public final VpnStateDao getVpnStateDao() {
        // Volatile double-checked init gives one DAO per database instance; the lock is taken only
        // while the field is still null.
        if (_vpnStateDao != null) {
            return _vpnStateDao;
        } else {
            synchronized (this) {
                if (_vpnStateDao == null) {
                    _vpnStateDao = new VpnStateDao(this);
                }
                return _vpnStateDao;
            }
        }
    }
}
