package com.pelsavio.tmmssuite.wtp.database;

import binding.SafetyManager;

import app.Utils;

import androidx.room.RoomDatabase;

import persistence.WtpDaoBase;
import persistence.MigrationStep;

import sqlitedb.SipperBreakdown;

/**
 * Base class for the WTP database. It holds the migration objects, built once at class load, and
 * the DAO accessor.
 */
public abstract class WtpDataBase extends RoomDatabase {
    public static final SafetyManager migration10To11;
    public static final SafetyManager migration11To12;
    public static final MigrationStep migration12To13;
    public static final MigrationStep migration13To14;
    public static final SafetyManager migration2To11;
    public static WtpDataBase instance;
    public static final Object lock = new Object();

    public abstract WtpDaoBase getWtpDao();

    static {
        migration2To11 = new SafetyManager(2, 11, 26);
        migration10To11 = new SafetyManager(10, 11, 27);
        migration11To12 = new SafetyManager(11, 12, 28);
        migration12To13 = new MigrationStep(12, 13, 1);
        migration13To14 = new MigrationStep(13, 14, 0);
    }

    // Executes a statement, logging and swallowing any failure.
    public static void execSafely(SipperBreakdown supportSQLiteDatabase, String str) {
        try {
            supportSQLiteDatabase.execSql(str);
        } catch (Exception e) {
            Utils.logNoticeTagged("WtpDataBase", "Failed to exec: ".concat(str));
            e.printStackTrace();
        }
    }
}
