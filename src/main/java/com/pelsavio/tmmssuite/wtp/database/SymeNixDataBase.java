/*
 * Abstract Room database that exposes two DAOs, plus four migration objects and one lazily built
 * value, all set up when the class first loads.
 */
package com.pelsavio.tmmssuite.wtp.database;

import binding.SafetyManager;

import androidx.room.RoomDatabase;

import app.ralvelix.DependencyFactory;

import app.database.DataHolder;
import app.database.SmsFmaDao;

import kotlin.Lazy;
import kotlin.LazyKt;

public abstract class SymeNixDataBase extends RoomDatabase {
    public static final Lazy lazyCallbacks;
    public static final SafetyManager migration22To0;
    public static final SafetyManager migration23;
    public static final SafetyManager migration24;
    public static final SafetyManager migration25;

    static {
        migration22To0 = new SafetyManager(22, 0);
        migration23 = new SafetyManager(23, (Object) null);
        migration24 = new SafetyManager(24, null);
        migration25 = new SafetyManager(25);
        // LazyKt.lazy holds off running the initializer from DependencyFactory until the first
        // getValue call on lazyCallbacks.
        lazyCallbacks = LazyKt.lazy(DependencyFactory.Companion.getSymeNixDb());
    }

    public abstract DataHolder getNotiScanDao();

    public abstract SmsFmaDao getSmsFmaDao();
}
