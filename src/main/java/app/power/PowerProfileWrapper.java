/*
 * Reads the device's per-component power figures from the hidden platform PowerProfile class
 * through reflection. The class is looked up once in the static block, and only below API 28. Each
 * wrapper instance builds one PowerProfile from a Context, and each query invokes a method on it
 * by name. On API 28 and above, or when lookup, construction or invocation fails, queries return
 * 0. Failures are logged only when CrossPromotionUtils.abTestEnabled is set.
 */
package app.power;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import app.misc2.CrossPromotionUtils;
import app.valrirex.ValriRexUtils;

public final class PowerProfileWrapper {
    public final Object target;
    public static Class powerProfileClass;
    public static final String logTag = ValriRexUtils.logTag(PowerProfileWrapper.class);

    static {
        Class cls;
        try {
            int i = Build.VERSION.SDK_INT;
            // API 28 and above leave the class null, so the constructor creates nothing and every
            // query returns 0.
            if (i < 28) {
                cls = Class.forName("com.android.internal.os.PowerProfile");
            } else {
                cls = null;
            }
        } catch (Exception e) {
            if (CrossPromotionUtils.abTestEnabled) {
                String message = e.getMessage();
                // A null exception message is logged as an empty string.
                if (message == null) {
                    message = "";
                }
                Log.e(logTag, message, e);
            }
            cls = null;
        } finally {
            powerProfileClass = null;
        }
        powerProfileClass = cls;
    }

    public PowerProfileWrapper(Context context) {
        Object obj = null;
        try {
            Class cls = powerProfileClass;
            if (cls != null) {
                // Uses the public constructor taking a Context; if it is missing or throws, target
                // stays null.
                obj = cls.getConstructor(Context.class).newInstance(context);
            }
        } catch (Exception e) {
            if (CrossPromotionUtils.abTestEnabled) {
                String message = e.getMessage();
                if (message == null) {
                    message = "";
                }
                Log.e(logTag, message, e);
            }
        }
        target = obj;
    }

    public final double averagePowerOf(String str) {
        try {
            // getAveragePower(String) is looked up on every call; with a null target after a
            // failed construction, invoke throws and the result is 0.
            if (Build.VERSION.SDK_INT < 28) {
                return (Double) powerProfileClass.getMethod("getAveragePower", String.class).invoke(target, str);
            }
            return 0.0d;
        } catch (Exception e) {
            if (CrossPromotionUtils.abTestEnabled) {
                String message = e.getMessage();
                if (message == null) {
                    message = "";
                }
                Log.e(logTag, message, e);
            }
            return 0.0d;
        }
    }

    public final double averagePowerAt(int i, String str) {
        try {
            if (Build.VERSION.SDK_INT < 28) {
                // Passes str and i to getAveragePower(String, int), which is the reverse of this
                // method's parameter order.
                return (Double) powerProfileClass.getMethod("getAveragePower", String.class, int.class).invoke(target, str, Integer.valueOf(i));
            }
            return 0.0d;
        } catch (Exception e) {
            if (CrossPromotionUtils.abTestEnabled) {
                String message = e.getMessage();
                if (message == null) {
                    message = "";
                }
                Log.e(logTag, message, e);
            }
            return 0.0d;
        }
    }

    public final int speedStepCount() {
        try {
            if (Build.VERSION.SDK_INT < 28) {
                // A result of 0 can mean no profile is available, not only that there are no speed
                // steps.
                return (Integer) powerProfileClass.getMethod("getNumSpeedSteps").invoke(target);
            }
            return 0;
        } catch (Exception e) {
            if (CrossPromotionUtils.abTestEnabled) {
                String message = e.getMessage();
                if (message == null) {
                    message = "";
                }
                Log.e(logTag, message, e);
            }
            return 0;
        }
    }
}
