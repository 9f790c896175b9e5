/*
 * Declares the abstract Room database for the update log, with its statements object, one lazily
 * created shared instance and one SafetyManager built at class load.
 */
package com.pelsavio.tmmssuite.scan.internal.database.updatedb;

import androidx.room.RoomDatabase;

import binding.SafetyManager;

import initializers.DatabaseInitializers;

import app.updatelog.UpdateLogStatements;

import kotlin.Lazy;
import kotlin.LazyKt;

public abstract class UpdateDataBase extends RoomDatabase {
    public static final Lazy<UpdateDataBase> dispatcher;
    public static final SafetyManager migration17;

    public abstract UpdateLogStatements updateLogStatements();

    static {
        dispatcher = LazyKt.lazy(DatabaseInitializers.UPDATE_DATABASE);
        migration17 = new SafetyManager(17, 0);
    }
}
