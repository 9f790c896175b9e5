/*
 * findApps builds the candidate list from the package manager and can be called on its own, as the
 * running-apps scan does. run uses the list it was given, or calls findApps when none was given.
 * For each app the thread posts the app first, then measures available memory around
 * killBackgroundProcesses and posts the difference, so a 401 always comes before its matching 402.
 * The volatile cancelled flag is set from the UI thread and checked before each app; a cancelled
 * run ends without sending 500.
 */
package com.pelsavio.optimizer.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import ui.actions.AppItem;

/**
 * The work behind the optimizer screens: finds the apps that can be stopped (installed apps that
 * are not system apps and not this app) and stops their background processes one by one.
 * Each stopped app is reported to the handler with message 401 (the AppItem) and 402 (memory
 * freed, a Long); message 500 ends the run.
 */
public class ProcessStopper extends Thread {
    public final Context context;
    public final Handler handler;
    public final List<AppItem> items;
    public volatile boolean cancelled;

    public ProcessStopper(Context context, Handler handler, List<AppItem> items) {
        // Keeps the application context when there is one, so the running thread holds no
        // reference to the activity that created it.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.handler = handler;
        this.items = items;
    }

    /** The apps a boost would stop, with label and icon. */
    public static List<AppItem> findApps(Context context) {
        List<AppItem> result = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> apps;
        try {
            // If the installed list cannot be read, the result is an empty list rather than an
            // error, and a run over it sends only 500.
            apps = pm.getInstalledApplications(0);
        } catch (Exception e) {
            return result;
        }
        for (ApplicationInfo app : apps) {
            // Both preinstalled and updated system apps are left out, and so is this app's own
            // package.
            boolean system = (app.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0;
            if (system || app.packageName == null || app.packageName.equals(context.getPackageName())) {
                continue;
            }
            CharSequence label = null;
            try {
                // A label or icon that fails to load does not drop the app: the label falls back
                // to the package name and the icon stays unset.
                label = app.loadLabel(pm);
            } catch (Exception ignored) {
            }
            AppItem item = new AppItem(app.packageName, label != null ? label.toString() : app.packageName);
            try {
                item.icon = app.loadIcon(pm);
            } catch (Exception ignored) {
            }
            result.add(item);
        }
        return result;
    }

    static long availableMemory(ActivityManager manager) {
        // Without an ActivityManager every reading is 0, so each freed amount comes out as 0 or as
        // the item's own memory figure.
        if (manager == null) return 0L;
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        return info.availMem;
    }

    @Override
    public void run() {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<AppItem> list = items != null ? items : findApps(context);
        for (AppItem item : list) {
            if (cancelled) {
                break;
            }
            // The app is posted before it is stopped, so the receiver can name it while the kill
            // runs.
            handler.obtainMessage(401, item).sendToTarget();
            long before = availableMemory(manager);
            try {
                // killBackgroundProcesses needs the KILL_BACKGROUND_PROCESSES permission; any
                // exception is swallowed, so one app cannot end the run.
                if (manager != null) manager.killBackgroundProcesses(item.packageName);
            } catch (Exception ignored) {
            }
            // Other activity on the device can lower available memory in between. For example,
            // 1,200 MB before and 1,150 MB after gives a negative difference, which becomes 0. A 0
            // is then replaced by item.memory when that is positive, say 30 MB.
            long freed = availableMemory(manager) - before;
            if (freed < 0) freed = 0;
            if (freed == 0 && item.memory > 0) freed = item.memory;
            handler.obtainMessage(402, Long.valueOf(freed)).sendToTarget();
        }
        if (!cancelled) {
            handler.sendEmptyMessage(500);
        }
    }
}
