/*
 * Implements UsageStore over a single UsageDao held in a process-wide singleton. The count queries
 * fetch rows in a CheckTime range and map each row's time, as a millisecond string, to its count.
 * The inserts build a UsageEntry and log it, catching SQLiteException. deleteBefore runs the
 * shared cutoff statement inside a transaction.
 */
package app.usage;

import androidx.sqlite.db.SupportSQLiteStatement;
import debug.DebugLog;

import app.Utils;

import android.database.sqlite.SQLiteException;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

import store.UsageStore;


import java.util.ArrayList;
import java.util.HashMap;

public final class UsageRepository implements UsageStore {
    public static UsageRepository instance;
    public static final Object lock = new Object();
    public final UsageDao dao;

    public UsageRepository(UsageDao usageDao) {
        this.dao = usageDao;
    }

    /**
     * Only the first call's usageDao is kept; every later call returns that same instance and
     * ignores its argument.
     */
    public static synchronized UsageRepository getInstance(UsageDao usageDao) {
        UsageRepository usageRepository;
        synchronized (UsageRepository.class) {
            Utils.logSevereTagged("d", "Getting the repository");
            if (instance == null) {
                synchronized (lock) {
                    UsageRepository repository = new UsageRepository(usageDao);
                    instance = repository;
                    Utils.logSevereTagged("d", "Made new repository");
                }
            }
            usageRepository = instance;
        }
        return usageRepository;
    }

    // Keys are the stored check time (seconds) with "000" appended, i.e. milliseconds.
    @Override // store.UsageStore
    public final HashMap getBlockCounts(long from, long to) {
        HashMap hashMap = new HashMap();
        for (UsageEntry usageEntry : (ArrayList<UsageEntry>) this.dao.getUsageBetween(from, to)) {
            // For example, a row with checkTime 1234 and blockCount 5 becomes the entry "1234000"
            // -> 5; rows sharing a check time overwrite each other, so the last one read wins.
            hashMap.put(DebugLog.appendAndBuild(new StringBuilder(), usageEntry.checkTime, "000"), usageEntry.blockCount);
        }
        return hashMap;
    }

    @Override // store.UsageStore
    public final HashMap queryRangeStats(long from, long to) {
        return null;
    }

    @Override // store.UsageStore
    public final HashMap queryAllStats() {
        return null;
    }

    @Override // store.UsageStore
    public final void insert(int checkCount, int blockCount, int thirdCount, int fourthCount, long checkTime, String packageName) {
        try {
            UsageEntry usageEntry = new UsageEntry(checkCount, blockCount, checkTime, packageName);
            this.dao.insert2(usageEntry);
            Utils.logSevereTagged("d", "insert info:" + checkCount + ";" + blockCount + ";" + packageName);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    // Keys are the stored check time (seconds) with "000" appended, i.e. milliseconds.
    @Override // store.UsageStore
    public final HashMap getCheckCounts(long from, long to) {
        HashMap hashMap = new HashMap();
        // The same key scheme as getBlockCounts, so the two maps line up key for key over the same
        // range.
        for (UsageEntry usageEntry : (ArrayList<UsageEntry>) this.dao.getUsageBetween(from, to)) {
            hashMap.put(DebugLog.appendAndBuild(new StringBuilder(), usageEntry.checkTime, "000"), usageEntry.checkCount);
            Utils.logSevereTagged("d", "wrsUsageEntry: " + usageEntry);
        }
        return hashMap;
    }

    @Override // store.UsageStore
    public final HashMap queryRangeDetails(long from, long to) {
        return null;
    }

    @Override // store.UsageStore
    public final void deleteBefore(long checkTime) {
        UsageDao usageDao = this.dao;
        Object database = usageDao.database;
        RoomDatabase roomDatabase = (RoomDatabase) database;
        roomDatabase.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = ((SharedSQLiteStatement) usageDao.deleteBeforeStatement).acquire();
        statement.bindLong(1, checkTime);
        roomDatabase.beginTransaction();
        try {
            statement.executeUpdateDelete();
            ((RoomDatabase) database).setTransactionSuccessful();
        } finally {
            ((RoomDatabase) database).endTransaction();
            ((SharedSQLiteStatement) usageDao.deleteBeforeStatement).release(statement);
        }
    }

    public final void addItem(int checkCount, int blockCount, long timeMillis, String packageName) {
        try {
            // Integer division truncates toward zero, so 1999 ms is stored as 1 s and matches the
            // seconds-based keys above.
            UsageEntry usageEntry = new UsageEntry(checkCount, blockCount, timeMillis / 1000, packageName);
            this.dao.insert2(usageEntry);
            Utils.logSevereTagged("d", "addItem insert info:" + checkCount + ";" + blockCount + ";" + packageName);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }
}
