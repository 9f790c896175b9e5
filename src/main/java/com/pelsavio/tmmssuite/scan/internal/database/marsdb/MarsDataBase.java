/*
 * Defines the Room database for the mars_record, mars_billing_app and mars_unknown_app tables,
 * opened from marsresult.db. getInstance builds one process-wide instance under lock, with four
 * migrations registered. recreateTables drops all three tables and creates them again with their
 * full column layout.
 */
package com.pelsavio.tmmssuite.scan.internal.database.marsdb;

import binding.SafetyManager;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import app.billing.UnknownAppDao;

import billing.BillingAppDao;

import app.mars.BillingDao;

public abstract class MarsDataBase extends RoomDatabase {
    /**
     * Read and written only inside getInstance while lock is held. The null check and the build
     * therefore happen as one step, so at most one instance is built.
     */
    public static MarsDataBase instance;
    public static final Object lock = new Object();

    /**
     * getInstance registers each of these with addMigrations, so Room can use them when it
     * upgrades an existing file.
     */
    public static final SafetyManager migration7To104 = new SafetyManager(7, 104, 9);

    public static final SafetyManager migration8To104 = new SafetyManager(8, 104, 10);

    public static final SafetyManager migration9To104 = new SafetyManager(9, 104, 11);

    public static final SafetyManager migration103To104 = new SafetyManager(103, 104, 12);

    /**
     * DROP TABLE IF EXISTS lets this run whether or not each table exists. All rows in the three
     * tables are lost. The CREATE statements must match the schema Room checks for these entities.
     */
    public static void recreateTables(SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS mars_record");
        db.execSQL("DROP TABLE IF EXISTS mars_billing_app");
        db.execSQL("DROP TABLE IF EXISTS mars_unknown_app");
        db.execSQL("CREATE TABLE mars_record (_id TEXT NOT NULL, PackageName TEXT, AppName TEXT, FilePath TEXT, IsInstalled INTEGER NOT NULL, MarsResultCode INTEGER NOT NULL, MarsLeak TEXT, MarsPrivacyRiskLevel INTEGER NOT NULL, VirusName TEXT, MarsNewAddLeak TEXT, MarsNewAddPrivacyLevel INTEGER NOT NULL, PRIMARY KEY(_id))");
        db.execSQL("CREATE TABLE mars_billing_app (_id TEXT NOT NULL, PackageName TEXT, isBilling INTEGER NOT NULL, PRIMARY KEY(_id))");
        db.execSQL("CREATE TABLE mars_unknown_app (_id TEXT NOT NULL, PackageName TEXT, isUnkown INTEGER NOT NULL, isEverTrust INTEGER NOT NULL, PRIMARY KEY(_id))");
    }

    public static MarsDataBase getInstance(Context context) {
        synchronized (lock) {
            if (instance == null) {
                RoomDatabase.Builder<MarsDataBase> databaseBuilder =
                        Room.databaseBuilder(context.getApplicationContext(), MarsDataBase.class, "marsresult.db");
                databaseBuilder.allowMainThreadQueries();
                databaseBuilder.addMigrations(migration7To104, migration8To104, migration9To104, migration103To104);
                instance = databaseBuilder.build();
            }
            return instance;
        }
    }

    public abstract BillingDao billingDao();

    public abstract BillingAppDao recordDao();

    public abstract UnknownAppDao unknownAppDao();
}
