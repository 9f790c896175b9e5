/*
 * Holds one platform BatteryStatsImpl.Uid.Wakelock object. The static block looks up its class
 * once by reflection and leaves wakelockClass null when it is missing, logging only under
 * CrossPromotionUtils.abTestEnabled. The wrapper adds no methods.
 */
package app.power;

import android.util.Log;

import app.misc2.CrossPromotionUtils;

public final class WakelockWrapper {
    public final Object target;
    public static Class wakelockClass;

    static {
        Class cls;
        try {
            cls = Class.forName("com.android.internal.os.BatteryStatsImpl$Uid$Wakelock");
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
            wakelockClass = null;
        }
        wakelockClass = cls;
    }

    public WakelockWrapper(Object obj) {
        target = obj;
    }

}
