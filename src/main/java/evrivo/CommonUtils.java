/*
 * Static helpers: decide whether a first tip should show from partner, A/B-test and
 * stored-preference state, resolve an app's display label, gate features on a set of system
 * permissions, combine a connection check with a risk check, and compare two instants by local
 * calendar day. The helpers hold no state of their own and read everything from the classes they
 * call.
 */
package evrivo;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import app.Utils;
import app.auth.AppAuthUtils;
import app.config.AppPermissionUtils;
import app.wifi3.WifiChecker;
import prefs.AppPrefs;
import risk.RiskChecker;
import location.LocationHelper;

import com.pelsavio.tmmssuite.tracker.ABTest;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public abstract class CommonUtils {
    public static final int DATE_FIRST_DAY = 0;

    static {
        // The formatters are built but not kept.
        new SimpleDateFormat("MMM.dd,yyyy", Locale.ENGLISH);
        new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
    }

    public static boolean needFirstTip() {
        // True only when the partner check and opt-out trial are both false, classic tip mode is
        // exactly 2, and then either it is the first launch, the delayed-first-tip flag is set, or
        // the tip step is 1 to 3. Example: mode 2, not first launch, flag false, step 2 gives
        // true; step 0 or 4 gives false.
        boolean needFirstTip = (AppAuthUtils.isPartnerOnboardOrCht() || ABTest.isOptOutTrial() || ABTest.getClassicTipMode() != 2 || (!AppPrefs.isFirstLaunch() && !AppPrefs.store.getBoolean("is_delayed_first_tip", false) && (AppPrefs.getFirstTipStep() <= 0 || AppPrefs.getFirstTipStep() >= 4))) ? false : true;
        Utils.logSevere("needFirstTipFeatureFirstMode result:" + needFirstTip + " AppAuth.isPartnerOnboard():" + AppAuthUtils.isPartnerOnboardOrCht() + " ABTest.isOptOutTrial():" + ABTest.isOptOutTrial() + " ABTest.getClassicTipMode():" + ABTest.getClassicTipMode() + " SharedFileControl.isFirstLaunch():" + AppPrefs.isFirstLaunch() + " SharedFileControl.isDelayedFirstTip():" + AppPrefs.store.getBoolean("is_delayed_first_tip", false) + " SharedFileControl.getFirstTipStep():" + AppPrefs.getFirstTipStep());
        return needFirstTip;
    }

    /**
     * Falls back to packageName whenever the label cannot be read, e.g. a package that is not
     * installed, or a label that is empty or not a String, since the cast failure is caught too.
     */
    public static String getAppLabel(Context context, String packageName) {
        String label = packageName;
        try {
            PackageManager packageManager = context.getPackageManager();
            label = (String) packageManager.getApplicationInfo(label, 0).loadLabel(packageManager);
            if (TextUtils.isEmpty(label)) {
                label = packageName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return label;
    }

    public static boolean hasLocationPermission(Context context) {
        // Usage stats, overlay and accessibility are always required; fine location and the
        // location setting are added only from API 26, so older devices pass without them.
        if (AppPermissionUtils.hasUsageStatsPermission(context) && AppPermissionUtils.canDrawOverlays(context) && AppPermissionUtils.isAccessibilityServiceOn() && (Build.VERSION.SDK_INT < 26 || (AppPermissionUtils.hasPermission(context, "android.permission.ACCESS_FINE_LOCATION") && LocationHelper.isLocationEnabled()))) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * True only when the connection is verified and the risk check is not high; either failure
     * gives false.
     */
    public static boolean isBatteryOptimizedAndReady(Context context) {
        boolean verified = WifiChecker.isConnectionVerified(context);
        boolean isBatteryOptimizedAndHighRisk = RiskChecker.isHighRisk();
        if (verified && !isBatteryOptimizedAndHighRisk) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Two instants a full day or more apart are rejected at once; otherwise each is shifted by its
     * own default-zone offset and divided into whole days. Example at +9h (32,400,000 ms):
     * 53,000,000 and 56,000,000 become days 0 and 1, so false despite being under an hour apart.
     */
    public static boolean isSameDay(long time1, long time2) {
        long diff = time1 - time2;
        if (diff >= 86400000 || diff <= -86400000) {
            return false;
        }
        else {
            long offset1 = TimeZone.getDefault().getOffset(time1);
            long offset2 = TimeZone.getDefault().getOffset(time2);
            long day1 = (time1 + offset1) / 86400000;
            long day2 = (time2 + offset2) / 86400000;
            if (day1 == day2) {
                return true;
            }
            else {
                return false;
            }
        }
    }
}
