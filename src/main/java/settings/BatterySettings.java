/*
 * Keeps the battery monitor's settings and last readings in the MMKV store "battery_settings".
 * Every accessor is static and calls store() each time, so there is no object to create or hold.
 * When a key was never written, readers fall back to defaults: a 20 percent threshold, the alert
 * on, the popup off, no sampling while charging, and no last level. Values pass between components
 * only through this store, so a value written in one place shows up on the next read anywhere in
 * the process.
 */
package settings;

import com.tencent.mmkv.MMKV;

/**
 * Settings and last state of the battery monitor: the low-battery alert and its threshold, the
 * charging state and the reference full-battery time used for estimates.
 */
public final class BatterySettings {
    private static MMKV store() {
        return MMKV.mmkvWithID("battery_settings");
    }

    private BatterySettings() {
    }

    public static int getLowBatteryThreshold() {
        return store().getInt("low_battery_threshold", 20);
    }

    public static boolean isLowBatteryAlertEnabled() {
        return store().getBoolean("low_battery_alert", true);
    }

    public static void setLowBatteryAlertEnabled(boolean enabled) {
        store().putBoolean("low_battery_alert", enabled);
    }

    /** Whether the alert shows as a popup over other apps instead of a notification. */
    public static boolean isPopupEnabled() {
        return store().getBoolean("low_battery_popup", false);
    }

    public static void setCharging(boolean charging) {
        store().putBoolean("is_charging", charging);
    }

    public static boolean isCharging() {
        return store().getBoolean("is_charging", false);
    }

    public static void setCheckInterval(int hours) {
        store().putInt("check_interval", hours);
    }

    public static void setLastLevel(int level) {
        store().putInt("last_level", level);
    }

    public static int getLastLevel() {
        // -1 comes back until setLastLevel has run once, which lets callers tell "no reading yet"
        // from a real level of 0 to 100.
        return store().getInt("last_level", -1);
    }

    /** Whether samples are taken while charging too. */
    public static boolean shouldAlwaysSample() {
        return store().getBoolean("always_sample", false);
    }

    /** Standby time in milliseconds measured at getReferenceLevel percent. */
    public static long getReferenceTime() {
        // The default applies until a measured time is stored, and the value is meant to be read
        // together with getReferenceLevel, which is 100 unless set.
        return store().getLong("reference_time", 154405L * 1000L);
    }

    public static int getReferenceLevel() {
        return store().getInt("reference_level", 100);
    }
}
