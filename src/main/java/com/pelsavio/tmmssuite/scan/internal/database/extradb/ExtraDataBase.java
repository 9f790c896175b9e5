/*
 * Declares a Room database with two DAOs, repackDao and vulDao, reached through one shared
 * instance that lazyHelper builds on first access.
 */
package com.pelsavio.tmmssuite.scan.internal.database.extradb;

import androidx.room.RoomDatabase;

import app.core.LazyInitializers;
import app.repack.AlarmScheduler;
import app.repack.ErrorReport;

import kotlin.Lazy;
import kotlin.LazyKt;

public abstract class ExtraDataBase extends RoomDatabase {
    public static final Lazy<ExtraDataBase> lazyHelper = LazyKt.lazy(LazyInitializers.EXTRA_DATABASE);

    public abstract AlarmScheduler repackDao();

    public abstract ErrorReport vulDao();
}
