/*
 * Gathers static helpers and shared static state: two MMKV stores, flags for the sign-in flow, and
 * thin wrappers over Kotlin results, tracking, date formatting and DiffUtil. Sign-in tracking
 * takes two steps. First, setLoginSource or one of its aliases stores the source in loginSource
 * and tracks the trigger. Then onSignInSuccess or one of its aliases reports success with the
 * stored source. Lost-device protection reads plain keys in "antitheft_settings", and key values
 * are looked up by name in "key_values".
 */
package sss;

import android.content.Context;
import android.text.format.DateFormat;

import androidx.recyclerview.widget.DiffUtil;

import com.pelsavio.tmmssuite.tracker.FireBaseTracker;
import com.pelsavio.tmmssuite.tracker.PurchaseTriggerTracker;
import com.tencent.mmkv.MMKV;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import app.AppContextHolder;

/**
 * Small shared helpers: coroutine results, the lost-device protection settings, the sign-in
 * source, key values and formatting.
 */
public final class ResultUtils {
    private ResultUtils() {
    }

    /**
     * Settings of lost-device protection (lock, SIM watch, remote wipe ...).
     */
    public static final MMKV mmkv = MMKV.mmkvWithID("antitheft_settings");

    /**
     * Key values of the app's services. The tree carries none; a run that needs one stores it
     * here under its name.
     */
    public static final MMKV keyValues = MMKV.mmkvWithID("key_values");

    /**
     * Device models on which the keyguard poll does not run (none known).
     */
    public static final Set<Object> exemptDeviceModels = new HashSet<>();

    /** Set while sign-in is offered from the first-time tip. */
    public static boolean fromFirstTimeTip = false;

    /** True for the options-menu preparation that follows the user's own menu tap. */
    public static boolean menuOpenedByUser = false;

    /** Where the current sign-in flow was started from. */
    public static String loginSource = "";

    // ---- coroutine results ----

    public static void throwOnFailure(Object result) {
        // Delegates to the Kotlin runtime, which throws the wrapped exception when result is a
        // failed Result and does nothing for any other value; the next two methods do the same.
        kotlin.ResultKt.throwOnFailure(result);
    }

    public static void throwIfFailure(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
    }

    public static void checkResult(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
    }

    // ---- sign-in and purchase sources ----

    private static Context contextOf(Object owner) {
        // A non-Context owner falls back to the application context, which may be null; in that
        // case callers skip tracking.
        return owner instanceof Context ? (Context) owner : AppContextHolder.context;
    }

    /**
     * Records where sign-in was started from and tracks the trigger.
     */
    public static void setLoginSource(Object owner, String source) {
        // The source is stored even when no context is available, so a later onSignInSuccess still
        // reports it.
        loginSource = source;
        Context context = contextOf(owner);
        if (context != null) {
            FireBaseTracker.getInstance(context).trackLoginTrigger(source);
        }
    }

    public static void trackSource(Object owner, String source) {
        setLoginSource(owner, source);
    }

    public static void recordEntry(Object owner, String source) {
        setLoginSource(owner, source);
    }

    public static void saveSignInSource(Object owner, String source) {
        setLoginSource(owner, source);
    }

    public static void trackSignIn(Object owner, String source) {
        setLoginSource(owner, source);
    }

    /**
     * Sign-in finished: tracked with the source recorded when it started.
     */
    public static void onSignInSuccess(Object owner) {
        Context context = contextOf(owner);
        if (context != null) {
            // Reports whatever setLoginSource stored last, or "" if it never ran, so the start of
            // sign-in must be recorded first.
            FireBaseTracker.getInstance(context).trackLoginSucc(loginSource);
        }
    }

    public static void onSignInSucceeded(Object owner) {
        onSignInSuccess(owner);
    }

    public static void onLoginSuccess(Object owner) {
        onSignInSuccess(owner);
    }

    /**
     * Records where a purchase page was opened from.
     */
    public static void recordPurchaseFrom(Object owner, String source) {
        Context context = contextOf(owner);
        if (context != null) {
            PurchaseTriggerTracker.track(context, source);
        }
    }

    // ---- lost-device protection ----

    public static void updateSimId(String simId) {
        mmkv.putString("SimIMSI", simId);
    }

    public static boolean isRemoteWipeEnabled() {
        return mmkv.getBoolean("can_wipe", false);
    }

    public static void setRemoteWipeEnabled(boolean enabled) {
        mmkv.putBoolean("can_wipe", enabled);
    }

    /** The phone is locked, by a remote command or by a SIM change. */
    public static boolean getLockStatus() {
        // Either flag is enough: a LOCK set remotely or a SIM lock makes this true.
        return mmkv.getBoolean("LOCK", false) || isLockedBySim();
    }

    public static boolean isLockedBySim() {
        return mmkv.getBoolean("LOCK_SIM", false);
    }

    /**
     * Records the time of the last lock state change.
     */
    public static void save(Object owner) {
        mmkv.putLong("lock_state_time", System.currentTimeMillis());
    }

    /**
     * The SIM watch follows the SIM lock state.
     */
    public static void update(boolean locked) {
        mmkv.putBoolean("SIMWATCH_LOCKED", locked);
    }

    /** The scam pattern was active before the phone was locked. */
    public static boolean isActive() {
        return mmkv.getBoolean("scam_pattern_active", false);
    }

    public static boolean isLdpSupported() {
        return mmkv.getBoolean("ldp_enabled", false);
    }

    public static boolean isFindMyAndroidEnabled() {
        return mmkv.getBoolean("find_my_android", false);
    }

    /** The SIM watch of lost-device protection is on. */
    public static boolean isEligibleForPremium() {
        return mmkv.getBoolean("SIMWATCH", false);
    }

    // ---- key values ----

    /**
     * The key value stored under name, or null.
     */
    public static String lookupValue(String name) {
        // Returns null when nothing is stored under name, and decrypt below returns the same value
        // unchanged.
        return keyValues.getString(name, null);
    }

    public static String decrypt(String name) {
        return lookupValue(name);
    }

    /**
     * "0a1b" gives {0x0a, 0x1b}; null gives an empty array.
     */
    public static byte[] hexToBytes(String hex) {
        if (hex == null) {
            return new byte[0];
        }
        // An odd trailing digit is dropped, so "abc" gives {0xab}. Pairs above 7f wrap to negative
        // bytes, so "ff" gives -1. A pair that is not hex throws NumberFormatException.
        int length = hex.length() / 2;
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    // ---- formatting and lists ----

    public static String getClassTag(Class<?> cls) {
        // Anonymous classes have an empty simple name, so their tag is "".
        return cls.getSimpleName();
    }

    public static String tagFor(Class<?> cls) {
        return cls.getSimpleName();
    }

    public static String formatDate(Context context, Date date) {
        return DateFormat.getDateFormat(context).format(date);
    }

    public static String formatDateTime(Context context, Date date) {
        // Uses the device locale's short date and its 12 or 24 hour time setting, joined by a
        // space.
        return DateFormat.getDateFormat(context).format(date) + " " + DateFormat.getTimeFormat(context).format(date);
    }

    public static DiffUtil.DiffResult calculateDiff(DiffUtil.Callback callback) {
        // Runs on the calling thread with move detection on, and its work grows with the sizes of
        // both lists.
        return DiffUtil.calculateDiff(callback);
    }
}
