/*
 * Abstract Room database stored in "wtp.db" with one DAO. getInstance builds it once, under a
 * shared lock, with five migration objects that are created when the class loads. execSafely runs
 * one SQL statement; if it fails, it logs the statement and prints the stack trace instead of
 * throwing.
 */
package com.pelsavio.tmmssuite.wtp.database;

import binding.SafetyManager;

import app.Utils;

import androidx.room.RoomDatabase;

import android.content.Context;

import androidx.room.Room;
import androidx.sqlite.db.SupportSQLiteDatabase;

import persistence.WtpDaoBase;

public abstract class WtpDataBase extends RoomDatabase {
    public static final SafetyManager migration10To11;
    public static final SafetyManager migration11To12;
    public static final SafetyManager migration12To13;
    public static final SafetyManager migration13To14;
    public static final SafetyManager migration2To11;
    public static WtpDataBase instance;
    public static final Object lock = new Object();

    public abstract WtpDaoBase getWtpDao();

    /** The web guard database ("wtp.db"), made once with its migrations. */
    public static WtpDataBase getInstance(Context context) {
        // Both the null check and the build happen under the lock, so two threads can never create
        // two instances; instance is read only inside this block.
        synchronized (lock) {
            if (instance == null) {
                // Uses the application context, so the singleton keeps no reference to the
                // caller's context. Room picks the migration path from each migration's own
                // versions, not from the order given here.
                instance = Room.databaseBuilder(context.getApplicationContext(), WtpDataBase.class, "wtp.db")
                        .addMigrations(migration2To11, migration10To11, migration11To12, migration12To13, migration13To14)
                        .build();
            }
            return instance;
        }
    }

    static {
        // Class loading runs this before getInstance can run, so the builder never receives a null
        // migration.
        migration2To11 = new SafetyManager(2, 11, 26);
        migration10To11 = new SafetyManager(10, 11, 27);
        migration11To12 = new SafetyManager(11, 12, 28);
        migration12To13 = new SafetyManager(12, 13, 29);
        migration13To14 = new SafetyManager(13, 14, 30);
    }

    // Executes a statement, logging and swallowing any failure.
    public static void execSafely(SupportSQLiteDatabase supportSQLiteDatabase, String str) {
        try {
            supportSQLiteDatabase.execSQL(str);
        } catch (Exception e) {
            // Logs the failed statement and prints the trace, then returns normally, so a caller
            // running a series of statements goes on to the next one.
            Utils.logNoticeTagged("WtpDataBase", "Failed to exec: ".concat(str));
            e.printStackTrace();
        }
    }
}
