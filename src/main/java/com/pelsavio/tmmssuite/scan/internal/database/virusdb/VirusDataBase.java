/*
 * Declares the abstract Room database for detected entries, with a DAO accessor, a lazily built
 * shared instance and three SafetyManager objects made at class load.
 */
package com.pelsavio.tmmssuite.scan.internal.database.virusdb;

import androidx.room.RoomDatabase;

import binding.SafetyManager;

import initializers.DatabaseInitializers;

import welravia.DetectedDao;

import kotlin.Lazy;
import kotlin.LazyKt;

public abstract class VirusDataBase extends RoomDatabase {
    public static final Lazy<VirusDataBase> dispatcher;
    public static final SafetyManager migration18;
    public static final SafetyManager migration19;
    public static final SafetyManager migration20;

    public abstract DetectedDao detectedDao();
    public static boolean checked;

    static {
        dispatcher = LazyKt.lazy(DatabaseInitializers.VIRUS_DATABASE);
        migration18 = new SafetyManager(18);
        // The cast picks the constructor overload whose second parameter is Object. The uncast
        // null on the next line binds to whichever applicable overload is most specific.
        migration19 = new SafetyManager(19, (Object) null);
        migration20 = new SafetyManager(20, null);
    }

}
