/*
 * Answers whether a service class is running, first from a set that this process's services keep
 * current through setServiceRunning, then from the system's running-service list.
 */
package com.pelsavio.landedor_sdk.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ServiceUtils {
    /**
     * Services of this process that are between onCreate and onDestroy.
     */
    private static final Set<String> runningServices = ConcurrentHashMap.newKeySet();

    private ServiceUtils() {
    }

    /**
     * Adding and removing are idempotent, so repeated calls with the same flag change nothing.
     */
    public static void setServiceRunning(String className, boolean running) {
        if (running) {
            runningServices.add(className);
        } else {
            runningServices.remove(className);
        }
    }

    public static boolean isServiceRunning(Context context, String className) {
        if (runningServices.contains(className)) {
            return true;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        // From Android 8 on, this list holds only the caller's own services, so the in-process set
        // is the main answer there.
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            if (info.service != null && className.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
