/*
 * Holds only the log tag shared by the battery-statistics wrappers, built by
 * SecurityUtils.getLogTag from this class.
 */
package app.power;

import app.security.SecurityUtils;

/**
 * The reflective view of the platform's battery statistics (com.android.internal.os.BatteryStatsImpl).
 * The wrappers of its parts (UidWrapper, ProcWrapper, SensorWrapper, TimerWrapper, WakelockWrapper)
 * log their reflection failures under this tag.
 */
public final class BatteryStatsProxy {
    public static final String TAG = SecurityUtils.getLogTag(BatteryStatsProxy.class);
}
