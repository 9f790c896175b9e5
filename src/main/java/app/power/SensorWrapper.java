/*
 * Wraps a platform BatteryStatsImpl.Uid.Sensor object and exposes its sensor timer as a
 * TimerWrapper, all through reflection. The class is loaded once in the static block. Errors are
 * logged only under CrossPromotionUtils.abTestEnabled.
 */
package app.power;

import android.util.Log;

import app.misc2.CrossPromotionUtils;

public final class SensorWrapper {
    public final Object target;
    public static Class sensorClass;

    static {
        Class cls;
        try {
            cls = Class.forName("com.android.internal.os.BatteryStatsImpl$Uid$Sensor");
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
            sensorClass = null;
        }
        sensorClass = cls;
    }

    public SensorWrapper(Object obj) {
        target = obj;
    }

    /**
     * Returns null both when the sensor has no timer and when the reflective call fails, such as
     * when sensorClass is null. Callers must check for null before reading times.
     */
    public final TimerWrapper sensorTime() {
        try {
            Object invoke = sensorClass.getMethod("getSensorTime").invoke(target);
            if (invoke != null) {
                return new TimerWrapper(invoke);
            }
            return null;
        } catch (Exception e) {
            if (CrossPromotionUtils.abTestEnabled) {
                String message = e.getMessage();
                if (message == null) {
                    message = "";
                }
                Log.e(BatteryStatsProxy.TAG, message, e);
            }
            return null;
        }
    }
}
