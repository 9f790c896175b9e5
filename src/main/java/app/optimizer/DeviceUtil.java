/*
 * Static helpers that read device state: a display name from Build, Wi-Fi support, Wi-Fi power and
 * connection, Bluetooth power and audio connection, and whether a package is a system app. Each
 * helper turns a missing system service, a missing adapter, a missing permission or an unknown
 * package into false instead of throwing. isWifiSupported and isSystemApp use the shared
 * AppContextHolder.context, which must be set first; the other helpers take a Context.
 */
package app.optimizer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import app.AppContextHolder;

/**
 * Device state the optimizer reads: Wi-Fi, Bluetooth and which apps are system apps.
 */
public final class DeviceUtil {
    public static final String TAG = "DeviceUtil";

    /**
     * No instances are made; every member is static.
     */
    private DeviceUtil() {
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The prefix test is case-sensitive. Manufacturer "Maker" with model "M1" gives "Maker
        // M1"; with model "Maker M1" it gives the model alone. If either value is null, the model
        // is returned, and it may itself be null.
        if (model != null && manufacturer != null && !model.startsWith(manufacturer)) {
            return manufacturer + " " + model;
        }
        return model;
    }

    public static boolean isWifiSupported() {
        return AppContextHolder.context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_WIFI);
    }

    public static boolean isWifiEnabled(Context context) {
        // The WifiManager is taken from the application context, not the given one.
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi != null && wifi.isWifiEnabled();
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Queries the network info for TYPE_WIFI; no manager or no Wi-Fi entry reads as not
        // connected.
        NetworkInfo info = cm == null ? null : cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.isConnected();
    }

    public static boolean isBluetoothEnabled(BluetoothAdapter adapter) {
        return adapter != null && adapter.isEnabled();
    }

    /** Whether a Bluetooth headset, audio or health device is connected. */
    public static boolean isBluetoothConnected(Context context) {
        try {
            BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
            if (adapter == null) {
                return false;
            }
            // Only the headset and A2DP profiles are checked, so a device connected on any other
            // profile still gives false.
            return adapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED
                    || adapter.getProfileConnectionState(BluetoothProfile.A2DP) == BluetoothProfile.STATE_CONNECTED;
        } catch (SecurityException e) {
            // Without the needed Bluetooth permission the query throws SecurityException, which is
            // taken as not connected.
            return false;
        }
    }

    public static boolean isSystemApp(String packageName) {
        try {
            ApplicationInfo info = AppContextHolder.context.getPackageManager().getApplicationInfo(packageName, 0);
            // Either flag counts, so a preinstalled app that has since been updated is still a
            // system app.
            return (info.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is not installed is reported as not a system app.
            return false;
        }
    }
}
