/*
 * Declares a Room database with two DAOs, one for scan returns and one for task keys, reached
 * through a single shared instance that lazyHelper builds on first access.
 */
package com.pelsavio.tmmssuite.scan.internal.cache;

import androidx.room.RoomDatabase;

import app.core.LazyInitializers;
import app.scancache.LocalScanDao;
import app.scancache.TaskKeyDao;

import kotlin.Lazy;
import kotlin.LazyKt;

public abstract class ScanCacheDB extends RoomDatabase {

    public static final Lazy<ScanCacheDB> lazyHelper = LazyKt.lazy(LazyInitializers.SCAN_CACHE_DB);

    public abstract LocalScanDao returnDao();

    public abstract TaskKeyDao taskDao();
}
