/*
 * Boosts memory by asking the system to stop the background processes of every installed app that
 * is neither a system app nor this app. It measures available memory before and after the run.
 * Each manager owns an OptimizerSettings for the same context.
 */
package settings.phoneonly;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.List;

import settings.OptimizerSettings;

/**
 * The memory optimizer: a boost stops the background processes of the installed apps that are
 * not system apps and measures the memory that came free.
 */
public final class OptimizerManager {
    private final Context context;
    public final OptimizerSettings settings;

    public OptimizerManager(Context context) {
        this.context = context;
        this.settings = new OptimizerSettings(context);
    }

    private long availableMemory(ActivityManager manager) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        return info.availMem;
    }

    /**
     * Synchronized so that two boosts never run at once and never mix their before and after
     * readings. stopped counts the packages asked to stop, whether or not they had running
     * processes.
     */
    public synchronized OptimizerResult runOptimization() {
        ActivityManager manager = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
        long before = availableMemory(manager);
        int stopped = 0;
        PackageManager pm = this.context.getPackageManager();
        List<ApplicationInfo> apps = pm.getInstalledApplications(0);
        for (ApplicationInfo app : apps) {
            // Updated system apps carry FLAG_UPDATED_SYSTEM_APP instead of only FLAG_SYSTEM, so
            // both flags are tested to skip them too.
            boolean system = (app.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0;
            if (system || app.packageName.equals(this.context.getPackageName())) {
                continue;
            }
            manager.killBackgroundProcesses(app.packageName);
            stopped++;
        }
        // Other processes can take memory in the meantime. For example, 500 MB before and 480 MB
        // after gives -20 MB, which is reported as 0.
        long freed = availableMemory(manager) - before;
        return new OptimizerResult(freed < 0 ? 0 : freed, stopped);
    }
}
