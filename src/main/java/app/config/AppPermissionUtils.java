/*
 * Answers whether the app holds the runtime permissions and special accesses its features need,
 * and opens the system screens that grant them. Combined checks such as hasAllPermissions and
 * hasRequiredPermissions are built from the single checks lower down, chiefly hasPermission,
 * hasStoragePermission and canDrawOverlays. AppUtils supplies the version-based exemptions.
 * Results depend on the API level, and several checks give a fixed true or false on older
 * platforms. Results of the request helpers come back through onActivityResult with request codes
 * 100 and 101, or through the activity's permission callback.
 */
package app.config;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.app.role.RoleManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;

import com.pelsavio.android.base.accessibility.TmA11yService;
import com.pelsavio.tmmssuite.consumer.TmmsBaseApplication;
import com.pelsavio.tmmssuite.consumer.main.ui.Tutorial.PermissionTutorialActivity;
import com.pelsavio.tmmssuite.featurelocker.receiver.TMMSDeviceAdminReceiver;
import com.pelsavio.tmmssuite.tracker.TrackerHelper;

import java.util.List;

import app.DeviceUtils;
import app.AppContextHolder;
import app.LogUtils;
import androidx.core.content.ContextCompat;
import prefs.AppPrefs;

/**
 * Static permission and special-access checks. Each call returns the current state, and nothing is
 * cached.
 */
public abstract class AppPermissionUtils {

    /**
     * Overlay is required only when AppUtils reports no exemption, while the other five checks are
     * always required. This uses fine location, unlike the helpers below that accept coarse.
     */
    public static boolean hasAllPermissions(@NonNull Context context) {
        // Every check runs before any are combined, so each one is evaluated even when an earlier
        // one has already failed.
        boolean location = hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        boolean storage = hasStoragePermission(context);
        boolean call = hasPermission(context, Manifest.permission.CALL_PHONE);
        boolean usageStats = hasUsageStatsPermission(context);
        boolean workReady = androidx.work.t_2.i(context);
        boolean overlay = canDrawOverlays(context);
        boolean has = location
                && storage
                && call
                && usageStats
                && workReady;

        if (AppUtils.isOverlayPermissionExempt()) {
            return has;
        } else {
            return has && overlay;
        }
    }

    /**
     * Request code 101 identifies the role result in onActivityResult. Returns at once when the
     * role is already held, which isDefaultCallerHeld always reports below API 29.
     */
    public static void grantDefaultCaller(@NonNull Activity activity) {
        LogUtils.logSevere("grantDefaultCaller");
        if (isDefaultCallerHeld())
            return;

        String logstr = "grantDefaultCaller not Android > Q, skip it";
        if(Build.VERSION.SDK_INT >= 29) {
            // The role manager comes from the app context. The request intent is started from the
            // activity, so the result returns to that activity.
            RoleManager roleManager = AppContextHolder.appContext.getSystemService(RoleManager.class);
            // A device may lack the call-screening role. In that case no screen is shown and only
            // the log records it.
            if (roleManager.isRoleAvailable(RoleManager.ROLE_CALL_SCREENING)) {
                Intent intent = roleManager.createRequestRoleIntent(RoleManager.ROLE_CALL_SCREENING);
                activity.startActivityForResult(intent, 101);
                logstr = "grantDefaultCaller startActivityForResult";
            } else {
                logstr = "grantDefaultCaller ROLE_CALL_SCREENING not available, skip it";
            }
        }
        LogUtils.logSevere(logstr);
    }

    /**
     * Below API 29 there is no role to check, so this reports true.
     */
    public static boolean isDefaultCallerHeld() {
        boolean retval = true;
        if(Build.VERSION.SDK_INT >= 29) {
            // Queries the role manager on every call and logs the answer, so each repeated check
            // adds a log line.
            retval = AppContextHolder.appContext.getSystemService(RoleManager.class).
                    isRoleHeld(RoleManager.ROLE_CALL_SCREENING);
        }
        LogUtils.logSevere("checkDefaultCaller " + retval);
        return retval;
    }

    /**
     * Below API 24 access is reported as granted without asking the manager.
     */
    public static boolean hasNotificationPolicyAccess(@NonNull Context context) {
        NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The version test comes first, so the manager is never queried below API 24.
        return Build.VERSION.SDK_INT < 24 || manager.isNotificationPolicyAccessGranted();
    }

    /**
     * The secure setting is a colon-separated list of flattened component names. Any listener from
     * this package counts, entries that don't parse are skipped, and an empty or null setting
     * gives false.
     */
    public static boolean isNotificationListenerEnabled(@NonNull Context context) {
        String pkgName = context.getPackageName();
        final String flat = Settings.Secure.getString(context.getContentResolver(),
                "enabled_notification_listeners");
        if (!TextUtils.isEmpty(flat)) {
            // Example: "a.b/.Listener:com.other/x.Svc" splits into two flattened names. The first
            // unflattens to package a.b, which matches when this app's package is a.b.
            final String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                if (cn != null) {
                    if (TextUtils.equals(pkgName, cn.getPackageName())) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public static boolean isAccessibilityServiceOn() {
        // Takes no context and asks TmA11yService with TmmsBaseApplication.instance, so that
        // instance must exist before this is called.
        return TmA11yService.isEnabled(TmmsBaseApplication.instance);
    }

    /**
     * Below API 23 this reports false.
     */
    public static boolean isIgnoringBatteryOptimizations(Context context) {
        // PowerManager's exemption query needs API 23, so older platforms get false without
        // calling it.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return false;

        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A missing PowerManager counts as not ignoring optimisations.
        return powerManager != null && powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    /**
     * True only if some activity resolves the request intent, so devices without such a screen
     * return false. Always false below API 23.
     */
    public static boolean canRequestBatteryExemption(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return false;

        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
        // The request screen expects this app's package as a package: URI, the same form the
        // overlay settings use below.
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(
                intent, PackageManager.MATCH_DEFAULT_ONLY);
        // MATCH_DEFAULT_ONLY keeps only activities that accept the default category, which are the
        // ones startActivity could launch for this intent.
        return list.size() > 0;
    }

    public static boolean hasCallAndLocationPermissions(@NonNull Context context) {
        boolean call = hasPermission(context, Manifest.permission.CALL_PHONE);
        boolean storage = hasStoragePermission(context);
        // Coarse location is enough here. On API 30 and up, storage means all-files access through
        // hasStoragePermission.
        boolean location = hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);

        return call && storage && location;
    }

    /**
     * Camera is required only when TrackerHelper says so, and storage is dropped from API 30.
     */
    public static boolean hasPhoneAndCameraPermissions(@NonNull Context context) {
        // When TrackerHelper reports that the camera is not required, the negation makes this true
        // without checking the camera permission.
        boolean camerapermission = !TrackerHelper.hasRequiredPermission()
                || hasPermission(context, Manifest.permission.CAMERA);

        boolean phone = hasPermission(context, Manifest.permission.CALL_PHONE)
                && hasPermission(context, Manifest.permission.READ_PHONE_STATE);

        // Storage is read on every version but counts only below R.
        boolean storage = hasStoragePermission(context);
        if (DeviceUtils.isAtLeastR())
            return camerapermission && phone;
        else
            return camerapermission && phone && storage;
    }

    /**
     * From API 30 storage is not required. On every version the overlay is waived when AppUtils
     * reports the exemption.
     */
    public static boolean hasRequiredPermissions(@NonNull Context context) {
        boolean call = hasPermission(context, Manifest.permission.CALL_PHONE);
        boolean coarseLocation = hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        boolean canDrawOverlay = canDrawOverlays(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            return call && coarseLocation && (canDrawOverlay || AppUtils.isOverlayPermissionExempt());
        else {
            // Storage is checked only in this branch, so API 30 and up skip the all-files check
            // entirely.
            boolean storage = hasStoragePermission(context);
            return call && storage && coarseLocation && (canDrawOverlay || AppUtils.isOverlayPermissionExempt());
        }
    }

    /**
     * An exception from the check counts as not granted. From API 24 that result is final. On API
     * 23 a false result is rechecked against the overlay app op, and MODE_ALLOWED wins. Below API
     * 23 this is always true.
     */
    public static boolean canDrawOverlays(@NonNull Context context) {
        boolean flag = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean result = true;
            try {
                result = Settings.canDrawOverlays(context);
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }

            if (Build.VERSION.SDK_INT > 23) {
                return result;
            }

            // Android 6.0 may report false here although the app op is allowed
            if (!result) {
                int mode;
                try {
                    AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                    // Example on API 23: the settings check says false but this op reports
                    // MODE_ALLOWED, so true is returned. MODE_DEFAULT or MODE_IGNORED keep the
                    // false.
                    mode = manager.checkOpNoThrow("android:system_alert_window",
                            android.os.Process.myUid(), context.getPackageName());
                } catch (Exception e) {
                    e.printStackTrace();
                    // If the app-op lookup itself throws, the false from the settings check
                    // stands.
                    return result;
                }
                if (mode == AppOpsManager.MODE_ALLOWED) {
                    return flag;
                }
            }
            return result;
        } else {
            return true;
        }
    }

    /**
     * From API 30 this means all-files access, not WRITE_EXTERNAL_STORAGE.
     */
    public static boolean hasStoragePermission(@NonNull Context context) {
        if (DeviceUtils.isAtLeastR()) {
            // isExternalStorageManager reflects the all-files grant the user switches on in system
            // settings, not a runtime dialog.
            return Environment.isExternalStorageManager();
        } else {
            return hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * Exempt devices pass without a check. If this app's own package cannot be found, the result
     * is false.
     */
    public static boolean hasUsageStatsPermission(@NonNull Context context) {
        if (AppUtils.isUsageAccessExempt(context.getApplicationContext())) {
            // AppUtils.isUsageAccessExempt returns false, so in practice the app-op check below
            // decides.
            return true;
        }

        try {
            PackageManager pm = context.getApplicationContext().getPackageManager();
            // The uid and package come from this app's own ApplicationInfo, so the op is checked
            // for exactly that uid and package pair.
            ApplicationInfo info = pm.getApplicationInfo(context.getApplicationContext().getPackageName(), 0);
            AppOpsManager aom = (AppOpsManager) context.getApplicationContext().getSystemService(Context.APP_OPS_SERVICE);

            // Only MODE_ALLOWED counts, so default or ignored modes give false.
            return aom.checkOpNoThrow("android:get_usage_stats", info.uid, info.packageName) == AppOpsManager.MODE_ALLOWED;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean hasPermission(Context context, String perm) {
        // Any result other than PERMISSION_GRANTED gives false, including a permission the app
        // never declared.
        return ContextCompat.checkSelfPermission(context, perm) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Before asking, stores true under each permission's group name if it has one, otherwise under
     * its own name, so permissions in one group share a key. The flag is set whatever the user
     * answers.
     */
    public static void requestPermissions(@NonNull Activity activity, @NonNull String[] permissions, int requestCode) {
        for (String p : permissions) {
            String perm = p;
            Context appContext = AppContextHolder.appContext;
            // Without the app context the group lookup is skipped, and the flag is stored under
            // the permission's own name.
            if (appContext != null) {
                PackageManager pm = appContext.getPackageManager();
                try {
                    PermissionInfo info = pm.getPermissionInfo(perm, 0);
                    if (info != null && !TextUtils.isEmpty(info.group)) {
                        perm = info.group;
                    }
                } catch (Exception e) {
                    // unknown permission: keep its own name
                }
            }
            // Written before the system dialog appears, so the flag holds even if the process ends
            // before any result arrives.
            AppPrefs.mmkv.putBoolean(perm, true);
        }

        // The result arrives in the activity's onRequestPermissionsResult with this requestCode.
        // The array passed there holds the original permission names, not the group keys.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * Request code 100 marks the overlay settings result. A missing settings screen is logged, not
     * thrown.
     */
    public static void openOverlaySettings(@NonNull PermissionTutorialActivity activity) {
        try {
            Intent intent = new Intent();
            // The same value as Settings.ACTION_MANAGE_OVERLAY_PERMISSION. The package: data opens
            // this app's own entry instead of the full list.
            intent.setAction("android.settings.action.MANAGE_OVERLAY_PERMISSION");
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, 100);
        } catch (Exception e) {
            // Only logged at notice level, and the calling activity gets no result callback when
            // no settings screen could start.
            LogUtils.logNotice("go to setting exception: android.settings.action.MANAGE_OVERLAY_PERMISSION");
            e.printStackTrace();
        }
    }

    /** This app is an active device administrator (Lost Device Protection). */
    public static boolean isAdminEnabled(@NonNull Context context) {
        DevicePolicyManager manager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // Asks about the admin component built from TMMSDeviceAdminReceiver, so only that
        // receiver's activation counts. A missing policy manager gives false.
        return manager != null && manager.isAdminActive(new ComponentName(context, TMMSDeviceAdminReceiver.class));
    }

    /** Notifications may be posted: the runtime permission from API 33, the app setting before. */
    public static boolean hasNotificationPermission(@NonNull Context context) {
        if (Build.VERSION.SDK_INT >= 33) {
            return hasPermission(context, Manifest.permission.POST_NOTIFICATIONS);
        }
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
