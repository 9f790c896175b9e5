/*
 * Static helpers for license state. Most calls go through getAdapter, which creates one shared
 * LicenseAdapter on first use, and then read license data from the NetworkJobManager singleton for
 * that adapter's application context. The class also builds and caches a device ID in
 * LicenseStore, turns the expiry timestamp into a Date, and answers free-license, trial and
 * renewal questions.
 */
package app.license;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import app.Utils;
import app.config.AppUtils;
import app.config.ConfigUtils;
import app.notify.SecurityUtil;
import app.security.SecurityUtils;

import com.bumptech.glide.c_2;
import com.tencent.mmkv.MMKV;
import com.pelsavio.tmmssuite.service.NetworkJobManager;

import debug.DebugLog;


import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

import permission.PermissionChecker;

public abstract class LicenseUtils {
    public static final String TAG;
    /**
     * Created on the first getAdapter call, so the context passed on that first call is the one
     * kept.
     */
    public static LicenseAdapter adapter;
    
    static {
        TAG = SecurityUtils.getLogTag(LicenseUtils.class);
        LicenseUtils.adapter = null;
    }
    
    public static Date getExpireDate(final Context context, final NetworkJobManager networkJobManager) {
        // makes sure the adapter exists before reading the license
        getAdapter(context);
        final NetworkJobManager.LicenseInformation licenseStatus = networkJobManager.getLicenseStatus();
        final Calendar instance = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.US);
        try {
            // If parsing throws NumberFormatException, the time falls back to the Unix epoch,
            // which reads as long past.
            instance.setTimeInMillis(AppUtils.parseTimestamp(licenseStatus.expireDate));
        }
        catch (NumberFormatException ex) {
            instance.setTimeInMillis(0L);
        }
        final Date time = instance.getTime();
        Utils.logSevereTagged(LicenseAdapter.TAG, "TmmsSuiteComMainEntry: licenseStatus.bizType = " + licenseStatus.bizType + " licenseStatus.expireDate = " + licenseStatus.expireDate);
        Utils.logSevereTagged(LicenseAdapter.TAG, "TmmsSuiteComMainEntry: expireDate = " + DateFormat.getDateInstance().format(time));
        return time;
    }
    
    /**
     * Returns the ID cached under KEY_IMEI_VALUE. If that entry is missing, it falls back to
     * ANDROID_ID, and if ANDROID_ID is unusable it uses a random number; either way the result is
     * cached. c_2.Q is called before the read and again before the write.
     */
    public static String getDeviceId(final Context context) {
        final MMKV store = LicenseStore.store;
        c_2.Q(context, "LICENSE_SHARED", store);
        String s;
        String deviceId;
        // The "N/A" default marks a missing entry, and a whitespace-only value is treated the same
        // way.
        if ((s = store.getString("KEY_IMEI_VALUE", "N/A")) == null || s.equals("N/A") || s.trim().length() == 0) {
            s = Settings.Secure.getString(context.getContentResolver(), "android_id");
            Utils.logSevereTagged(LicenseUtils.TAG, "Device Id(AndroidID) : " + s);
            // An empty ANDROID_ID or this one listed value is rejected.
            if (TextUtils.isEmpty(s) || "9774d56d682e549c".equalsIgnoreCase(s)) {
                Utils.logSevereTagged(LicenseUtils.TAG, "Illegal AndroidID: " + s);
                // The random generator is seeded with the current time. The remainder keeps at
                // most 16 digits but keeps the sign: for example, -1234567890123456789 becomes
                // -4567890123456789.
                deviceId = String.valueOf(new Random(System.currentTimeMillis()).nextLong() % 10000000000000000L);
                DebugLog.log("Device Id(Random): ", deviceId, LicenseUtils.TAG);
            }
            else {
                deviceId = s;
            }
            c_2.Q(context, "LICENSE_SHARED", store);
            // Storing the ID means later calls return the same value instead of generating a new
            // random one.
            store.putString("KEY_IMEI_VALUE", deviceId);
            s = deviceId;
        }
        return s;
    }
    
    /** The device ID the licence is bound to (see getDeviceId); the diagnostics log hashes it. */
    public static String read(final Context context) {
        return getDeviceId(context);
    }

    /**
     * synchronized, so concurrent first calls still create only one adapter.
     */
    public static synchronized LicenseProvider getAdapter(final Context context) {
        if (LicenseUtils.adapter == null) {
            Utils.logSevereTagged(LicenseUtils.TAG, "new license adapter");
            LicenseUtils.adapter = new LicenseAdapter(context);
        }
        return LicenseUtils.adapter;
    }
    
    public static boolean isExpired(final Context context) {
        // The cast holds because getAdapter only ever creates a LicenseAdapter.
        return ((LicenseAdapter) getAdapter(context)).isLicenseExpired();
    }
    
    /**
     * A trial of the device-trial account (no sign-in): its length is fixed, so it is left out of
     * the long-trial report (EV_Trial_Valid), which is about trials a signed-in account was given.
     */
    public static boolean isTrialExcluded(final Context context) {
        return NetworkJobManager.getInstance(context).isLoginWithFakeAccount();
    }

    public static boolean isFreeLicense(final NetworkJobManager networkJobManager) {
        // An exact, case-sensitive match on "F".
        return networkJobManager.getLicenseStatus().bizType.equals("F");
    }
    
    /**
     * Whether the purchase page offers a renewal instead of a first purchase: the licence is the
     * full one ("F"), so buying extends it.
     */
    public static boolean canRenew(final NetworkJobManager networkJobManager) {
        return isFreeLicense(networkJobManager);
    }

    public static void refreshLicense(final Context context, final boolean b) {
        // true is passed as the first startGetLicense argument and the caller's flag as the
        // second; the adapter's application context is used, not the caller's.
        NetworkJobManager.getInstance(((LicenseAdapter) getAdapter(context)).context).startGetLicense(true, b);
    }
    
    // the first argument is the context; the remaining ones are copied but not used
    public static NetworkJobManager.LicenseInformation getLicenseStatus(final Object... args) {
        // args must hold at least one element, and the first must be a Context; otherwise count is
        // -1 and arraycopy throws, or the cast below fails.
        final int count = args.length - 1;
        System.arraycopy(args, 1, new Object[count], 0, count);
        return NetworkJobManager.getInstance(((LicenseAdapter) getAdapter((Context) args[0])).context).getLicenseStatus();
    }
    
    public static void resetLicense(final Context context) {
        // Does nothing when checkPermission with code 1 passes.
        if (!PermissionChecker.checkPermission(context, 1)) {
            SecurityUtil.cancelNotification(context);
            PermissionChecker.grantPermission(context);
            ConfigUtils.updateConfig(0, context);
        }
    }
}
