package com.pelsavio.tmmssuite.scan.internal.database.marsdb;

import app.util.DebugLog;

import app.binding.Migration;

import android.content.Context;

import androidx.room.RoomDatabase;

import app.broadcast.AppVersion;

import r1.c_2;

import app.billing.RecordDao;
import app.billing.UnknownAppDao;

import app.mars.BillingDao;

/**
 * Room database for the three mars tables, opened as a single shared instance through getInstance.
 */
public abstract class MarsDataBase extends RoomDatabase {
    public static MarsDataBase instance;
    public static final Object lock = new Object();

    /**
     * Each migration jumps straight to 104. A stored version not listed here, for example 10, has
     * no registered path to 104.
     */
    public static final Migration migration7To104 = new Migration(7, 104, 9);

    public static final Migration migration8To104 = new Migration(8, 104, 10);

    public static final Migration migration9To104 = new Migration(9, 104, 11);

    public static final Migration migration103To104 = new Migration(103, 104, 12);

    /**
     * Drops and recreates all three tables, so every stored row is lost. The column lists must
     * match the current entities, or Room's schema check fails after migrating.
     */
    public static void recreateTables(c_2 db) {
        DebugLog.executeAll(db, "DROP TABLE IF EXISTS mars_record", "DROP TABLE IF EXISTS mars_billing_app",
                "DROP TABLE IF EXISTS mars_unknown_app",
                "CREATE TABLE mars_record (_id TEXT NOT NULL, PackageName TEXT, AppName TEXT, FilePath TEXT, IsInstalled INTEGER NOT NULL, MarsResultCode INTEGER NOT NULL, MarsLeak TEXT, MarsPrivacyRiskLevel INTEGER NOT NULL, VirusName TEXT, MarsNewAddLeak TEXT, MarsNewAddPrivacyLevel INTEGER NOT NULL, PRIMARY KEY(_id))");
        db.d("CREATE TABLE mars_billing_app (_id TEXT NOT NULL, PackageName TEXT, isBilling INTEGER NOT NULL, PRIMARY KEY(_id))");
        db.d("CREATE TABLE mars_unknown_app (_id TEXT NOT NULL, PackageName TEXT, isUnkown INTEGER NOT NULL, isEverTrust INTEGER NOT NULL, PRIMARY KEY(_id))");
    }

    /**
     * The instance is built once under lock and reused for every later call. The application
     * context is used so no activity is held.
     */
    public static MarsDataBase getInstance(Context context) {
        synchronized (lock) {
            if (instance == null) {
                RoomDatabase.Builder<MarsDataBase> databaseBuilder =
                        AppVersion.newDatabaseBuilder(context.getApplicationContext(), MarsDataBase.class, "marsresult.db");
                databaseBuilder.c();
                // All four migrations end at 104, so any listed version upgrades in one step.
                databaseBuilder.a(migration7To104, migration8To104, migration9To104, migration103To104);
                instance = databaseBuilder.b();
            }
            return instance;
        }
    }

    public abstract BillingDao billingDao();

    public abstract RecordDao recordDao();

    public abstract UnknownAppDao unknownAppDao();
}
