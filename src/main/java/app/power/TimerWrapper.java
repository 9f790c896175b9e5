/*
 * Wraps a platform BatteryStatsImpl.Timer object and reads its total time through reflection. It
 * returns 0 when the class or the call is unavailable.
 */
package app.power;

import android.util.Log;

import app.misc2.CrossPromotionUtils;

public final class TimerWrapper {
    public final Object target;
    public static Class timerClass;

    static {
        Class cls;
        try {
            cls = Class.forName("com.android.internal.os.BatteryStatsImpl$Timer");
        } catch (Exception e) {
            if (CrossPromotionUtils.abTestEnabled) {
                String message = e.getMessage();
                if (message == null) {
                    message = "";
                }
                Log.e(BatteryStatsProxy.TAG, message, e);
            }
            cls = null;
        } finally {
            timerClass = null;
        }
        timerClass = cls;
    }

    public TimerWrapper(Object obj) {
        target = obj;
    }

    /**
     * Calls getTotalTimeLocked(long, int) with j as the long and i as the int, the reverse of this
     * method's parameter order. For example, totalTimeMs(0, 5000) invokes getTotalTimeLocked(5000,
     * 0).
     */
    public final long totalTimeMs(int i, long j) {
        try {
            return (Long) timerClass.getMethod("getTotalTimeLocked", long.class, int.class).invoke(target, j, i);
        } catch (Exception e) {
            if (CrossPromotionUtils.abTestEnabled) {
                String message = e.getMessage();
                if (message == null) {
                    message = "";
                }
                Log.e(BatteryStatsProxy.TAG, message, e);
            }
            return 0L;
        }
    }
}
