/*
 * Holds one platform BatteryStatsImpl.Uid.Proc object, found through reflection. The static block
 * looks up the class once and leaves procClass null when it can't be found, logging only under
 * CrossPromotionUtils.abTestEnabled. The wrapper itself only stores the object given to it.
 */
package app.power;

import android.util.Log;

import app.misc2.CrossPromotionUtils;

public final class ProcWrapper {
    public final Object target;
    public static Class procClass;

    static {
        Class cls;
        try {
            cls = Class.forName("com.android.internal.os.BatteryStatsImpl$Uid$Proc");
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
            procClass = null;
        }
        procClass = cls;
    }

    public ProcWrapper(Object obj) {
        target = obj;
    }

}
