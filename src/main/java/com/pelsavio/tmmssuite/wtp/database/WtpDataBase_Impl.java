/*
 * Concrete Room database over WtpHistory, WtpBWList and WtpCache with a single DAO, built as
 * WtpDao. It follows the same pattern as the other generated database: an open helper keyed by
 * identity hashes, an invalidation tracker over the three tables, a DAO created lazily under a
 * lock, static access to mCallbacks and mDatabase, and a transactional clearAllTables followed by
 * compaction.
 */
package com.pelsavio.tmmssuite.wtp.database;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import binding.AppLockCallback;

import debug.DebugLog;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import persistence.WtpDaoBase;
import app.database.WtpDao;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.migration.Migration;


public final class WtpDataBase_Impl extends WtpDataBase {
    public volatile WtpDaoBase _wtpDaoBase;

    @Override
    public final void clearAllTables() {
        // Room throws if this runs on the main thread.
        super.assertNotMainThread();
        SupportSQLiteDatabase writableDatabase = super.getOpenHelper().getWritableDatabase();
        try {
            // The three deletes commit together; an exception in any of them leaves all three
            // tables as they were.
            super.beginTransaction();
            writableDatabase.execSQL("DELETE FROM `WtpHistory`");
            writableDatabase.execSQL("DELETE FROM `WtpBWList`");
            writableDatabase.execSQL("DELETE FROM `WtpCache`");
            super.setTransactionSuccessful();
        } finally {
            // Closing the transaction in finally rolls back on failure. VACUUM can only run after
            // this point, because SQLite refuses it inside a transaction.
            super.endTransaction();
            // Compacts with VACUUM only when the checkpoint helper reports false.
            if (!DebugLog.checkpoint(writableDatabase, "PRAGMA wal_checkpoint(FULL)")) {
                writableDatabase.execSQL("VACUUM");
            }
        }
    }

    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // If the stored identity hash does not match these strings, opening fails, so they must be
        // updated together with the schema.
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new AppLockCallback(this, 14, 16), "8414c9e540f4d2f3e0cd377912609d82", "7c8bd1f77e2e2cfd4094b8323f18ea88");
        SupportSQLiteOpenHelper.Configuration.Builder builder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
        builder.name(configuration.name);
        builder.callback(openHelper);
        SupportSQLiteOpenHelper.Configuration request = builder.build();
        return configuration.sqliteOpenHelperFactory.create(request);
    }

    @Override
    public final Map getRequiredTypeConverters() {
        HashMap hashMap = new HashMap();
        // The one DAO needs no type converters.
        hashMap.put(WtpDaoBase.class, Collections.emptyList());
        return hashMap;
    }

    // Static accessors for the inherited callback list and database field.
    public static List getCallbacksForDropCheck(WtpDataBase_Impl impl) {
        return impl.mCallbacks;
    }

    public static List getCallbacksForDropSize(WtpDataBase_Impl impl) {
        return impl.mCallbacks;
    }

    public static List getCallbacksForDropItem(WtpDataBase_Impl impl) {
        return impl.mCallbacks;
    }

    public static List getCallbacksForCreateCheck(WtpDataBase_Impl impl) {
        return impl.mCallbacks;
    }

    public static List getCallbacksForCreateSize(WtpDataBase_Impl impl) {
        return impl.mCallbacks;
    }

    public static List getCallbacksForCreateItem(WtpDataBase_Impl impl) {
        return impl.mCallbacks;
    }

    public static List getCallbacksForOpenCheck(WtpDataBase_Impl impl) {
        return impl.mCallbacks;
    }

    /**
     * Overwrites the inherited database reference without any check.
     */
    public static void setDatabase(WtpDataBase_Impl impl, SupportSQLiteDatabase database) {
        impl.mDatabase = database;
    }

    public static List getCallbacksForOpenSize(WtpDataBase_Impl impl) {
        return impl.mCallbacks;
    }

    public static List getCallbacksForOpenItem(WtpDataBase_Impl impl) {
        return impl.mCallbacks;
    }

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        // No shadow tables or views; only these three tables produce change notifications.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "WtpHistory", "WtpBWList", "WtpCache");
    }

    @Override
    public final WtpDaoBase getWtpDao() {
        WtpDaoBase wtpDaoBase;
        // Fast path: the volatile field lets a read without the lock return an already published
        // DAO.
        if (this._wtpDaoBase != null) {
            return this._wtpDaoBase;
        }
        synchronized (this) {
            // Checked again under the lock so that two threads racing past the first check create
            // only one WtpDao.
            if (this._wtpDaoBase == null) {
                this._wtpDaoBase = new WtpDao(this);
            }
            wtpDaoBase = this._wtpDaoBase;
        }
        return wtpDaoBase;
    }

    @Override
    public final List getAutoMigrations(Map map) {
        // No automatic migrations; the migrations passed to the builder in WtpDataBase cover
        // upgrades.
        return Arrays.asList(new Migration[0]);
    }

    @Override
    public final Set getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }
}
