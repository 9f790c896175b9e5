package com.pelsavio.tmmssuite.scan.internal.cache;

import androidx.room.RoomDatabase;

import app.core.LazyInitializers;
import app.scancache.LocalScanDao;
import app.scancache.TaskKeyDao;

import vi.g_2;
import vi.h_2;

/**
 * Room database for the mars_sdk_task_key and local_scan_returns tables; access goes through
 * lazyHelper.
 */
public abstract class ScanCacheDB extends RoomDatabase {

    public static final g_2 lazyHelper = h_2.b(LazyInitializers.SCAN_CACHE_DB);

    public abstract LocalScanDao returnDao();

    public abstract TaskKeyDao taskDao();
}
