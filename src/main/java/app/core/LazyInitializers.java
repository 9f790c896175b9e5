/*
 * Holds two Room builder functions; each call opens a new instance with the application context,
 * so keeping one instance per database is up to the lazy that holds it.
 */
package app.core;

import androidx.room.Room;

import com.pelsavio.tmmssuite.scan.internal.cache.ScanCacheDB;
import com.pelsavio.tmmssuite.scan.internal.database.extradb.ExtraDataBase;

import app.AppContextHolder;
import kotlin.jvm.functions.Function0;

/**
 * Builders of the scan cache and extra databases, run once by the lazies that hold them.
 */
public final class LazyInitializers {
    /**
     * Main-thread queries are allowed, and a missing migration drops and rebuilds the tables,
     * losing cached rows rather than failing to open.
     */
    public static final Function0<ScanCacheDB> SCAN_CACHE_DB = () ->
            Room.databaseBuilder(AppContextHolder.getContext(), ScanCacheDB.class, "scan_cache.db")
                    .allowMainThreadQueries()
                    .fallbackToDestructiveMigration()
                    .build();

    public static final Function0<ExtraDataBase> EXTRA_DATABASE = () ->
            Room.databaseBuilder(AppContextHolder.getContext(), ExtraDataBase.class, "extra.db")
                    .allowMainThreadQueries()
                    .fallbackToDestructiveMigration()
                    .build();

    private LazyInitializers() {
    }
}
