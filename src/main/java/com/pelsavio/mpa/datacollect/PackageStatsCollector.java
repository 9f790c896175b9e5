/*
 * Keeps the given Context and the PackageManager taken from it, an empty HashMap cache for each
 * instance, and a CountDownLatch and reflected Method held statically and shared by all instances.
 */
package com.pelsavio.mpa.datacollect;

import android.content.Context;
import android.content.pm.PackageManager;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

/**
 * Application package helper.
 */
public final class PackageStatsCollector {

    public final Context context;
    public final PackageManager packageManager;
    public static CountDownLatch latch;
    public static Method method;
    public final HashMap cache = new HashMap();

    public PackageStatsCollector(Context ctx) {
        packageManager = ctx.getPackageManager();
        context = ctx;
    }
}
