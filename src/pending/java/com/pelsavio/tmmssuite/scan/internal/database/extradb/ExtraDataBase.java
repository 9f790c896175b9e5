package com.pelsavio.tmmssuite.scan.internal.database.extradb;

import androidx.room.RoomDatabase;

import app.core.LazyInitializers;
import app.repack.AlarmScheduler;
import app.repack.ErrorReport;

import vi.g_2;
import vi.h_2;

/**
 * Room database for the repackApps and vulApps tables; lazyHelper gives the shared instance.
 */
public abstract class ExtraDataBase extends RoomDatabase {
    public static final g_2 lazyHelper = h_2.b(LazyInitializers.EXTRA_DATABASE);

    public abstract AlarmScheduler repackDao();

    public abstract ErrorReport vulDao();
}
