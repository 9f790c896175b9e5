/*
 * Computes device safety from signs of root and the USB debugging setting, and caches the result
 * in a static volatile field so later queries skip the file and settings probes. check() always
 * re-probes and refreshes the cache; isDeviceSafe() probes only while no result exists yet. The
 * VPN state is never cached and is read live on every call.
 */
package risk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.provider.Settings;

import java.io.File;

import app.AppContextHolder;

/**
 * The pay guard's device check: a rooted device (an su binary, or a build signed with test keys) is
 * not safe for payments, and neither is a device with USB debugging on. A VPN in use is reported
 * separately, since its traffic leaves through someone else's server.
 */
public final class RiskChecker {
    /**
     * Common locations of an su binary; finding any one of them marks the device as rooted.
     */
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
            "/data/local/xbin/su", "/data/local/bin/su", "/su/bin/su"};

    /** The result of the last check; null before the first. */
    private static volatile Boolean deviceSafe;

    private RiskChecker() {
    }

    /** Checks the device now; true when it is safe. */
    public static boolean check() {
        // Build.TAGS can be null, hence the null check before contains.
        boolean rooted = Build.TAGS != null && Build.TAGS.contains("test-keys");
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                rooted = true;
            }
        }
        boolean adb = false;
        try {
            // getInt returns the default 0 when the setting is absent. The catch also covers a
            // null context.
            adb = Settings.Global.getInt(AppContextHolder.context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) == 1;
        } catch (Exception e) {
            // no setting: not on
        }
        // Either sign alone makes the device unsafe: for example rooted true with adb false gives
        // false.
        deviceSafe = !rooted && !adb;
        return deviceSafe;
    }

    public static boolean isDeviceSafe() {
        // The field is read once into a local, so a concurrent check() cannot change it between
        // the null test and the return.
        Boolean safe = deviceSafe;
        return safe != null ? safe : check();
    }

    /** No VPN carries the traffic of the network in use. */
    public static boolean isVpnSafe() {
        try {
            ConnectivityManager cm = (ConnectivityManager) AppContextHolder.context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Network network = cm.getActiveNetwork();
            NetworkCapabilities caps = network == null ? null : cm.getNetworkCapabilities(network);
            // No active network, or no capabilities for it, counts as no VPN, so the answer is
            // true.
            return caps == null || !caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
        } catch (Exception e) {
            // Any failure while reading connectivity also answers true.
            return true;
        }
    }

    /** Both the device and the connection are safe. */
    public static boolean isSafe() {
        return isDeviceSafe() && isVpnSafe();
    }

    /**
     * Both of these return the inverse of the cached device check; the VPN state is part of
     * neither.
     */
    public static boolean isAtRisk() {
        return !isDeviceSafe();
    }

    public static boolean isHighRisk() {
        return !isDeviceSafe();
    }
}
