/*
 * Declares the abstract Room database that hands out the scan history, privacy approved list and
 * state holder objects, keeps one lazily built shared instance, and builds four SafetyManager
 * objects once when the class loads.
 */
package com.pelsavio.tmmssuite.scan.internal.database.scandb;

import androidx.room.RoomDatabase;

import binding.SafetyManager;

import approvedlist.PrivacyApprovedDao;
import approvedlist.StateHolder;

import initializers.DatabaseInitializers;

import data.scanhistory.ScanHistoryDao;

import kotlin.Lazy;
import kotlin.LazyKt;

public abstract class ScanDataBase extends RoomDatabase {
    public static final SafetyManager migration13;
    public static final SafetyManager migration14;
    public static final SafetyManager migration15;
    public static final SafetyManager migration16;

    public abstract ScanHistoryDao scanHistoryDao();
    public abstract PrivacyApprovedDao privacyApprovedDao();
    public abstract StateHolder stateHolder();

    public static final Lazy<ScanDataBase> dispatcher;

    static {
        // LazyKt.lazy only stores the initializer, so DatabaseInitializers.SCAN_DATABASE runs on
        // the first getValue, once, and every later caller gets that same database.
        dispatcher = LazyKt.lazy(DatabaseInitializers.SCAN_DATABASE);
        migration13 = new SafetyManager(13);
        migration14 = new SafetyManager(14);
        migration15 = new SafetyManager(15);
        migration16 = new SafetyManager(16);
    }

}
