/*
 * Implements ScanUsageSource on top of SocialUsageDao. Inserts build a fresh SocialUsageRecord and
 * run the Room insert adapter in a transaction; deleteBefore runs the shared dated delete; the
 * three map readers load rows in a time range through getUsageBetween and key one column by the
 * string DebugLog.appendAndBuild makes from each scan time and "000". The high-risk and
 * install-time queries return null.
 */
package app.usage.data;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.RoomDatabase;
import androidx.room.EntityInsertionAdapter;
import androidx.room.SharedSQLiteStatement;

import app.torrilio.TorriLioRepository;


import debug.DebugLog;

import stats.ScanUsageSource;

import java.util.ArrayList;
import java.util.HashMap;

public final class UsageStatsRepository implements ScanUsageSource {

    public final SocialUsageDao dao;
    public static UsageStatsRepository instance;
    /**
     * The tag uses TorriLioRepository's simple name, not this class's name.
     */
    public static final String tag = TorriLioRepository.class.getSimpleName();
    public static final Object lock = new Object();

    public UsageStatsRepository(SocialUsageDao dao) {
        this.dao = dao;
    }

    @Override
    public final void insertTorriLio(int scanCount, int concerns, int riskCount, int fixed, long scanTime, String uuid) {
        // The record gets a new random id from the four-argument constructor.
        SocialUsageRecord record = new SocialUsageRecord(scanCount, scanTime, concerns, fixed);
        SocialUsageDao dao = this.dao;
        RoomDatabase database = (RoomDatabase) dao.database;
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        // If insert throws, endTransaction runs without the success mark and the insert is rolled
        // back.
        try {
            ((EntityInsertionAdapter) dao.insertAdapter).insert(record);
            ((RoomDatabase) database).setTransactionSuccessful();
        } finally {
            ((RoomDatabase) database).endTransaction();
        }
    }

    @Override
    public final void deleteBefore(long scanTime) {
        SocialUsageDao dao = this.dao;
        RoomDatabase database = (RoomDatabase) dao.database;
        database.assertNotSuspendingTransaction();
        SharedSQLiteStatement query = (SharedSQLiteStatement) dao.deleteBeforeQuery;
        SupportSQLiteStatement handle = query.acquire();
        // Binds the cutoff to the only placeholder; deleteBefore(5000) removes ScanTime 4999 but
        // keeps 5000.
        handle.bindLong(1, scanTime);
        database.beginTransaction();
        try {
            handle.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            // Releasing after the transaction ends lets the shared statement be handed out again.
            query.release(handle);
        }
    }

    @Override
    public final HashMap getScanCountByTime(long startTime, long endTime) {
        HashMap map = new HashMap();
        for (SocialUsageRecord record : (ArrayList<SocialUsageRecord>) this.dao.getUsageBetween(startTime, endTime)) {
            // Rows with equal scan times share a key, so the later row read replaces the earlier
            // count.
            map.put(DebugLog.appendAndBuild(new StringBuilder(), record.scanTime, "000"), Integer.valueOf(record.scanCount));
        }
        return map;
    }

    @Override
    public final HashMap getConcernsByTime(long startTime, long endTime) {
        HashMap map = new HashMap();
        for (SocialUsageRecord record : (ArrayList<SocialUsageRecord>) this.dao.getUsageBetween(startTime, endTime)) {
            map.put(DebugLog.appendAndBuild(new StringBuilder(), record.scanTime, "000"), Integer.valueOf(record.concerns));
        }
        return map;
    }

    @Override
    public final HashMap getHighRiskByTime(long startTime, long endTime) {
        // Returns null, not an empty map, so callers must check before use.
        return null;
    }

    @Override
    public final HashMap getFixedByTime(long startTime, long endTime) {
        HashMap map = new HashMap();
        for (SocialUsageRecord record : (ArrayList<SocialUsageRecord>) this.dao.getUsageBetween(startTime, endTime)) {
            map.put(DebugLog.appendAndBuild(new StringBuilder(), record.scanTime, "000"), Integer.valueOf(record.fixed));
        }
        return map;
    }

    @Override
    public final HashMap getRecordedInstallTime() {
        // Also null rather than a map; callers need a null check here too.
        return null;
    }
}
