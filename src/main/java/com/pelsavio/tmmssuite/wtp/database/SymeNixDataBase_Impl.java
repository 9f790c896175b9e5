/*
 * Concrete Room database over the tables smsFma_v3 and notiScan_v2. createOpenHelper builds the
 * SQLite helper with Room's identity hashes and an AppLockCallback. createInvalidationTracker
 * watches both tables. Each DAO is created on first request under a lock and reused afterwards.
 * clearAllTables empties both tables in one transaction and then compacts the file. The static
 * helpers give outside code access to the inherited mCallbacks list and mDatabase field.
 */
package com.pelsavio.tmmssuite.wtp.database;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import binding.AppLockCallback;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import app.database.DataHolder;
import app.database.SmsFmaDao;

import debug.DebugLog;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.migration.Migration;


public final class SymeNixDataBase_Impl extends SymeNixDataBase {
    public volatile DataHolder _notiScanDao;
    public volatile SmsFmaDao _smsFmaDao;

    @Override
    public final void clearAllTables() {
        // Room throws here if this is called on the main thread, because the deletes and VACUUM
        // below would block it.
        super.assertNotMainThread();
        SupportSQLiteDatabase writableDatabase = super.getOpenHelper().getWritableDatabase();
        try {
            // Both deletes share one transaction, so if either statement throws, neither table is
            // emptied.
            super.beginTransaction();
            writableDatabase.execSQL("DELETE FROM `smsFma_v3`");
            writableDatabase.execSQL("DELETE FROM `notiScan_v2`");
            super.setTransactionSuccessful();
        } finally {
            // Runs in finally so the transaction always closes; without setTransactionSuccessful
            // it rolls back. VACUUM must come after this, since SQLite refuses VACUUM inside a
            // transaction.
            super.endTransaction();
            if (!DebugLog.checkpoint(writableDatabase, "PRAGMA wal_checkpoint(FULL)")) {
                writableDatabase.execSQL("VACUUM");
            }
        }
    }

    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // RoomOpenHelper checks the two strings as the schema identity hash and legacy hash
        // against those stored in the database file; the schema and these values must change
        // together.
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new AppLockCallback(this, 5, 15), "98f06c376aca25ad4eff7e8e37ec29e8", "ad648c8faeea26e868ebe88bc7a04fd0");
        SupportSQLiteOpenHelper.Configuration.Builder builder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
        builder.name(configuration.name);
        builder.callback(openHelper);
        SupportSQLiteOpenHelper.Configuration request = builder.build();
        // The factory from the configuration builds the real helper, using the database name and
        // this RoomOpenHelper as its callback.
        return configuration.sqliteOpenHelperFactory.create(request);
    }

    @Override
    public final Map getRequiredTypeConverters() {
        HashMap hashMap = new HashMap();
        // Neither DAO needs a type converter, so each maps to an empty list.
        hashMap.put(SmsFmaDao.class, Collections.emptyList());
        hashMap.put(DataHolder.class, Collections.emptyList());
        return hashMap;
    }

    // Static accessors for the inherited callback list and database field.
    public static List getCallbacksForDropCheck(SymeNixDataBase_Impl impl) {
        return impl.mCallbacks;
    }

    public static List getCallbacksForDropSize(SymeNixDataBase_Impl impl) {
        return impl.mCallbacks;
    }

    public static List getCallbacksForDropItem(SymeNixDataBase_Impl impl) {
        return impl.mCallbacks;
    }

    public static List getCallbacksForCreateCheck(SymeNixDataBase_Impl impl) {
        return impl.mCallbacks;
    }

    public static List getCallbacksForCreateSize(SymeNixDataBase_Impl impl) {
        return impl.mCallbacks;
    }

    public static List getCallbacksForCreateItem(SymeNixDataBase_Impl impl) {
        return impl.mCallbacks;
    }

    public static List getCallbacksForOpenCheck(SymeNixDataBase_Impl impl) {
        return impl.mCallbacks;
    }

    /**
     * Replaces the inherited database reference without any check.
     */
    public static void setDatabase(SymeNixDataBase_Impl impl, SupportSQLiteDatabase database) {
        impl.mDatabase = database;
    }

    public static List getCallbacksForOpenSize(SymeNixDataBase_Impl impl) {
        return impl.mCallbacks;
    }

    public static List getCallbacksForOpenItem(SymeNixDataBase_Impl impl) {
        return impl.mCallbacks;
    }

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        // The two empty maps mean there are no shadow tables or views; change notifications cover
        // just the two named tables.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "smsFma_v3", "notiScan_v2");
    }

    @Override
    public final SmsFmaDao getSmsFmaDao() {
        SmsFmaDao smsFmaDao;
        // Double-checked locking: the volatile field lets this unlocked read see a fully built
        // DAO, and the second null check under the lock stops two threads each creating one.
        if (this._smsFmaDao != null) {
            return this._smsFmaDao;
        }
        synchronized (this) {
            if (this._smsFmaDao == null) {
                this._smsFmaDao = new SmsFmaDao(this);
            }
            smsFmaDao = this._smsFmaDao;
        }
        return smsFmaDao;
    }

    @Override
    public final DataHolder getNotiScanDao() {
        DataHolder dataHolder;
        if (this._notiScanDao != null) {
            return this._notiScanDao;
        }
        // Locks on the same monitor as getSmsFmaDao, so the two DAO creations never run at once.
        synchronized (this) {
            if (this._notiScanDao == null) {
                this._notiScanDao = new DataHolder(this);
            }
            dataHolder = this._notiScanDao;
        }
        return dataHolder;
    }

    @Override
    public final List getAutoMigrations(Map map) {
        // No automatic migrations are registered, and no specs are required below.
        return Arrays.asList(new Migration[0]);
    }

    @Override
    public final Set getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }
}
