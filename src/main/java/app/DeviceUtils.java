/*
 * Answers yes/no questions about the running device from the SDK level, system services, the
 * screen configuration and file paths. Most methods are aliases of two SDK tests, API 30 and API
 * 29, so callers with different names share one rule. Methods without a Context argument fetch the
 * application context themselves and answer false when there is none. Nothing is cached, so every
 * call reads the device again.
 */
package app;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.File;

import prefs.AppPrefs;

/**
 * What the device and its platform allow: storage model, background launches, telephony, form
 * factor.
 */
public final class DeviceUtils {

    public static final String TAG = "DeviceUtils";

    /** The maker of the device, which some features check. */
    public static final String hostTag = Build.MANUFACTURER;

    private DeviceUtils() {
    }

    /**
     * This may be null before the application context is set, so every caller treats null as
     * false.
     */
    private static Context context() {
        return AppContextHolder.getContext();
    }

    /** API 30 and later: all-files access replaces the storage permission. */
    public static boolean isNewDevice() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    /**
     * isAtLeastR, isAndroidR and isAllFilesAccessSupported are other names for the same API 30
     * test.
     */
    public static boolean isAtLeastR() {
        return isNewDevice();
    }

    public static boolean isAndroidR() {
        return isNewDevice();
    }

    public static boolean isAllFilesAccessSupported() {
        return isNewDevice();
    }

    /** Storage requests are refused without asking again: the settings screen is the way. */
    public static boolean isRationaleNeeded() {
        return isNewDevice();
    }

    /** Before API 29: the storage permission covers shared files. */
    public static boolean isLegacyDevice() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
    }

    public static boolean isScopedStorage() {
        return !isLegacyDevice();
    }

    /** From API 29 an app in the background can start a screen only with the overlay permission. */
    public static boolean isBackgroundLaunchRestricted() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * isEnabled, isRestricted, checkRequired, needsExtraPermission, isOverlayRequired and
     * isVpnCheckRequired all return the API 29 test of isBackgroundLaunchRestricted.
     */
    public static boolean isEnabled() {
        return isBackgroundLaunchRestricted();
    }

    public static boolean isRestricted() {
        return isBackgroundLaunchRestricted();
    }

    public static boolean checkRequired() {
        return isBackgroundLaunchRestricted();
    }

    public static boolean needsExtraPermission() {
        return isBackgroundLaunchRestricted();
    }

    public static boolean isOverlayRequired() {
        return isBackgroundLaunchRestricted();
    }

    public static boolean isVpnCheckRequired() {
        return isBackgroundLaunchRestricted();
    }

    /** A low-RAM device from API 29 can't draw over other apps: lost device protection does without. */
    public static boolean isLimitedMode() {
        Context ctx = context();
        // A missing context or ActivityManager gives false, which means full mode.
        ActivityManager am = ctx == null ? null : (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        return isBackgroundLaunchRestricted() && am != null && am.isLowRamDevice();
    }

    public static boolean isFullMode() {
        // On API 29 a low-RAM device gives limited true and full false, and a normal device gives
        // full true; on API 28 both are false.
        return isBackgroundLaunchRestricted() && !isLimitedMode();
    }

    /** Scans may run: the EULA is accepted. */
    public static boolean isReady(Context context) {
        return AppPrefs.isEulaAccepted();
    }

    /** A tablet-sized screen (smallest width 600dp or more). */
    public static boolean isTablet() {
        Context ctx = context();
        // The boundary is inclusive: a smallest width of 600dp counts as a tablet and 599dp does
        // not. A missing context gives false.
        return ctx != null && ctx.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean hasTelephony(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    public static boolean isTelephone(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The device needs the telephony feature and a phone type other than none; a device with
        // the feature but phone type none answers false.
        return hasTelephony(context) && tm != null && tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    public static boolean isEmergencyCallSupported(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The device needs the telephony feature and a voice-capable TelephonyManager; a data-only
        // device answers false.
        return hasTelephony(context) && tm != null && tm.isVoiceCapable();
    }

    /** The device has a screen lock. */
    public static boolean isDeviceSecure() {
        Context ctx = context();
        KeyguardManager km = ctx == null ? null : (KeyguardManager) ctx.getSystemService(Context.KEYGUARD_SERVICE);
        // A missing context or KeyguardManager answers false, the same as a device with no lock.
        return km != null && km.isDeviceSecure();
    }

    /** An su binary is found on the usual paths. */
    public static boolean isRooted() {
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su", "/vendor/bin/su"};
        // The paths are checked in order and the first existing one returns true; only existence
        // is tested.
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /** The maker (and, unless empty, the model) match, ignoring case. */
    public static boolean matchesDevice(String manufacturer, String model) {
        // manufacturer must not be null because it is the receiver of the comparison.
        if (!manufacturer.equalsIgnoreCase(Build.MANUFACTURER)) {
            return false;
        }
        // A null or empty model matches every model of that maker, so passing only the maker tests
        // the maker alone.
        return model == null || model.isEmpty() || model.equalsIgnoreCase(Build.MODEL);
    }

    public static boolean isDevice(String manufacturer, String model) {
        return matchesDevice(manufacturer, model);
    }
}
