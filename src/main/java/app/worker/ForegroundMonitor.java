/*
 * listeners is the same map object as AppFlags.tasks, not a copy, so a task registered through
 * either name is seen by both.
 */
package app.worker;

import android.app.usage.UsageStatsManager;
import android.content.Context;

import java.util.Map;

import app.AppContextHolder;
import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * What a tick of the running-task monitor needs to find the app in front.
 */
public final class ForegroundMonitor {
    /** The monitor's tasks (ResultCallback); each one is told on every tick before the lookup. */
    public static final Map<String, Object> listeners = AppFlags.tasks;
    /**
     * The UsageStatsManager is looked up from the held app context on first access only, and the
     * same instance is reused after that.
     */
    public static final Lazy<UsageStatsManager> usageStatsManager = LazyKt.lazy(() ->
            (UsageStatsManager) AppContextHolder.getContext().getSystemService(Context.USAGE_STATS_SERVICE));
    /** A tick is running; the next one is skipped. */
    public static volatile boolean isChecking;
    /** At least one tick has run. */
    public static volatile boolean hasChecked;

    private ForegroundMonitor() {
    }
}
