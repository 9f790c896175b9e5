/*
 * Wraps a platform BatteryStatsImpl.Uid object and reads its numeric UID through reflection. The
 * class is loaded once in the static block. PowerConsumer uses uid() to resolve labels and system
 * status.
 */
package app.power;

import android.util.Log;

import app.misc2.CrossPromotionUtils;

public final class UidWrapper {
    public final Object target;
    public static Class uidClass;

    static {
        Class cls;
        try {
            cls = Class.forName("com.android.internal.os.BatteryStatsImpl$Uid");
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
            uidClass = null;
        }
        uidClass = cls;
    }

    public UidWrapper(Object obj) {
        target = obj;
    }

    /**
     * Returns 0 on any failure, which is also the root UID. PowerConsumer therefore treats a
     * failed read like UID 0 and marks it shared.
     */
    public final int uid() {
        try {
            return (Integer) uidClass.getMethod("getUid").invoke(target);
        } catch (Exception e) {
            if (CrossPromotionUtils.abTestEnabled) {
                String message = e.getMessage();
                if (message == null) {
                    message = "";
                }
                Log.e(BatteryStatsProxy.TAG, message, e);
            }
            return 0;
        }
    }
}
