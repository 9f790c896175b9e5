/*
 * Defines the Room database for usage counters, with one DAO getter per table group. It hands out
 * a single shared instance, built on the first request while holding a lock.
 */
package com.pelsavio.tmmssuite.consumer.util.usagedata;

import binding.SafetyManager;

import android.content.Context;

import androidx.room.RoomDatabase;

import app.broadcast.AppVersion;

import app.torrilio.TorriLioDao;

import app.usage.UsageDao;

import app.usage.data.SocialUsageDao;

public abstract class UsageDataBase extends RoomDatabase {
    /**
     * getInstance reads and writes this field only while holding lock.
     */
    public static UsageDataBase instance;
    public static final Object lock = new Object();

    public static UsageDataBase getInstance(Context context) {
        synchronized (lock) {
            if (instance == null) {
                // Uses the application context so the cached instance does not hold on to the
                // caller's Activity or Service.
                RoomDatabase.Builder databaseBuilder = AppVersion.databaseBuilder(context.getApplicationContext(), UsageDataBase.class, "usage_counter.db");
                databaseBuilder.allowMainThreadQueries();
                databaseBuilder.addMigrations(migration);
                instance = (UsageDataBase) databaseBuilder.build();
            }
            return instance;
        }
    }
    public abstract TorriLioDao getTorriLioDao();

    public abstract UsageDao getWrsUsageDao();

    public abstract SocialUsageDao getSocialUsageDao();

    public static final SafetyManager migration = new SafetyManager(2, 3, 8);
}
