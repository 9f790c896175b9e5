/*
 * Gives Room the version 1 schema: one CallHistory table keyed by Uri, created on first open and
 * dropped when Room rebuilds the database. The delegate's onOpen starts the invalidation tracker,
 * which watches CallHistory so observers learn of writes. The DAO is created lazily, once per
 * database. There are no migrations or type converters.
 */
package com.pelsavio.callblock.database;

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

import calllog.CallHistoryDao;

/** The Room implementation of CallDataBase (Room finds it by name). */
@SuppressWarnings({"unchecked", "deprecation"})
public final class CallDataBase_Impl extends CallDataBase {
    private volatile CallHistoryDao callHistoryDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Version 1. The two hashes below are equal and onValidateSchema accepts any schema, so an
        // existing file is opened without checking its tables.
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // Purged defaults to 0, so rows written without it count as unpurged. Uri is the
                // primary key, so two rows with the same Uri cannot coexist.
                db.execSQL("CREATE TABLE IF NOT EXISTS `CallHistory` (`Uri` TEXT NOT NULL, `Name` TEXT, `Number` TEXT, `State` TEXT, "
                        + "`Result` INTEGER NOT NULL, `DisplayTag` INTEGER NOT NULL, `Type` INTEGER NOT NULL, `Date` INTEGER NOT NULL, "
                        + "`Purged` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`Uri`))");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Room's destructive fallback calls this before createAllTables; that is how a
                // version change loses the history.
                db.execSQL("DROP TABLE IF EXISTS `CallHistory`");
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // Without this call the tracker never learns of table changes, and observed
                // queries would not refresh.
                internalInitInvalidationTracker(db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "callblock_history_1", "callblock_history_1");
        SupportSQLiteOpenHelper.Configuration config = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(openHelper)
                .build();
        // The platform helper comes from Room's factory, with the configured name (callblock.db)
        // and this open helper as its callback.
        return configuration.sqliteOpenHelperFactory.create(config);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // There are no views or shadow tables; only CallHistory is tracked.
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "CallHistory");
    }

    @Override
    public void clearAllTables() {
        // Throws on the main thread even though CallDataBase allows main-thread queries. The
        // delete runs in a transaction, so it applies whole or not at all.
        assertNotMainThread();
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        try {
            beginTransaction();
            db.execSQL("DELETE FROM `CallHistory`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @Override
    public CallHistoryDao callHistoryDao() {
        // Double-checked under this database's lock, so every caller shares one CallHistoryDao.
        if (callHistoryDao == null) {
            synchronized (this) {
                if (callHistoryDao == null) {
                    callHistoryDao = new CallHistoryDao(this);
                }
            }
        }
        return callHistoryDao;
    }

    @Override
    public List<Migration> getAutoMigrations(Map autoMigrationSpecs) {
        return Arrays.asList(new Migration[0]);
    }

    @Override
    public Set getRequiredAutoMigrationSpecs() {
        return new HashSet<>();
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap<Class<?>, List<Class<?>>> map = new HashMap<>();
        map.put(CallHistoryDao.class, Collections.emptyList());
        return map;
    }
}
