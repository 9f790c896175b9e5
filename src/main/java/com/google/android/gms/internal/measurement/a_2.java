/*
 * Groups static helpers that share only a few constant name tables. Each table lists one kind of
 * code's names in order: name maps 1-based codes to them, while the drain types use 0-based codes.
 * The other helpers log, write preferences or add list entries and keep no state.
 */
package com.google.android.gms.internal.measurement;

import android.content.SharedPreferences;

import com.pelsavio.tmmssuite.consumer.main.ui.permission.SensorStatsWrapper;
import com.pelsavio.tmmssuite.service.NetworkJobManager;

import java.util.List;

import app.Utils;

/**
 * Shared helpers: log lines, SharedPreferences writes, the permission list of the permission
 * page, and the names of the app's numbered codes (feedback scheduler state, permission type,
 * feature, purchase display mode, time unit, battery drain type). A code 0 stands for "none".
 */
public final class a_2 {

    /**
     * There are nine states, so state 9 (IDLE) is stored by e as 9 % 9 = 0 and read back by a.
     */
    private static final String[] FEEDBACK_STATES = {
            "STARTED", "ALARM_DUE", "SENDING", "SENT", "RETRY", "WAITING", "STOPPED", "SUSPENDED", "IDLE"
    };
    private static final String[] PERMISSION_TYPES = {
            "OVERLAY", "USAGE_ACCESS", "PHONE_CAMERA_LOCATION", "ACCESSIBILITY", "PHONE_STATE", "CALL_PHONE",
            "STORAGE", "SMS", "LOCATION", "LOCATION_WIFI", "LOCATION_PRECISE", "DEVICE_ADMIN", "EXTERNAL_STORAGE",
            "DND_ACCESS", "NOTIFICATION_LISTENER", "ALL_FILES_ACCESS", "DEFAULT_CALLER", "CALL_LOG", "CONTACTS",
            "POST_NOTIFICATIONS"
    };
    private static final String[] FEATURES = {"SCAN", "WEB_GUARD", "WIFI_CHECKER", "FRAUD_BUSTER", "PAY_GUARD"};
    private static final String[] DISPLAY_MODES = {"CLASSICAL", "LIST", "PROMOTION"};
    private static final String[] TIME_UNITS = {"MINUTES", "HOURS", "DAYS", "MONTHS"};
    /** BatterySipper.DrainType, in its order (the code is the index). */
    private static final String[] DRAIN_TYPES = {
            "IDLE", "CELL", "PHONE", "WIFI", "BLUETOOTH", "FLASHLIGHT", "SCREEN", "APP", "USER", "UNACCOUNTED",
            "OVERCOUNTED", "CAMERA", "MEMORY"
    };

    public final int kind;

    public a_2(int kind) {
        this.kind = kind;
    }

    private static String name(String[] names, int code) {
        // Codes are 1-based: with FEATURES, 1 gives SCAN and 5 gives PAY_GUARD. A code of 0, 6 or
        // a negative number gives the string "null", not a null reference.
        return code >= 1 && code <= names.length ? names[code - 1] : "null";
    }

    // ---- checks and logs ----

    /** A code argument must not be 0 (none). */
    public static void p(int code, String name) {
        if (code == 0) {
            // A zero code is reported as a NullPointerException whose message is the argument's
            // name.
            throw new NullPointerException(name);
        }
    }

    /** Logs sb + value under the tag. */
    public static void u(StringBuilder sb, Object value, String tag) {
        // Appends to the caller's own builder, so the builder still holds the value after the
        // call.
        sb.append(value);
        Utils.logSevereTagged(tag, sb.toString());
    }

    /** Logs label + job id under the tag, and returns new arguments for that job. */
    public static NetworkJobManager.JobArguments j(String label, String jobId, String tag) {
        Utils.logSevereTagged(tag, label + jobId);
        // Returns a fresh JobArguments on every call; neither the label nor the job id goes into
        // it.
        return new NetworkJobManager.JobArguments();
    }

    // ---- SharedPreferences ----

    public static void r(SharedPreferences prefs, String key, long value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so
        // the call does not wait for the write.
        prefs.edit().putLong(key, value).apply();
    }

    public static void s(SharedPreferences prefs, String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /** Adds a permission entry of the type to the permission page's list. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void q(int type, List permissions) {
        // The list is raw, so any list is accepted and its element type is not checked here.
        permissions.add(new SensorStatsWrapper(type));
    }

    // ---- feedback scheduler state: codes 1..9, stored as 1..8 and 0 for 9 (idle, also the default) ----

    public static String w(int state) {
        return name(FEEDBACK_STATES, state);
    }

    /** The stored value of a state. */
    public static int e(int state) {
        p(state, "state");
        // For states 1 to 8 the stored value equals the state, and 9 becomes 0. Only 0 is
        // rejected, so a larger value also wraps, for example 10 to 1.
        return state % FEEDBACK_STATES.length;
    }

    /** The state of a stored value. */
    public static int a(int stored) {
        // The inverse of e: 0 maps back to 9 (IDLE), and any other stored value is returned
        // unchanged.
        return stored == 0 ? FEEDBACK_STATES.length : stored;
    }

    // ---- names ----

    /** Name of a permission type (1..20). */
    public static String x(int type) {
        return name(PERMISSION_TYPES, type);
    }

    /** Name of a feature (1..5). */
    public static String f(int feature) {
        return name(FEATURES, feature);
    }

    /** Name of a purchase page display mode. */
    public static String F(int mode) {
        return name(DISPLAY_MODES, mode);
    }

    /** Name of a time unit (1..4). */
    public static String z(int unit) {
        return name(TIME_UNITS, unit);
    }

    /** Name of a battery drain type. */
    public static String A(int drainType) {
        // Drain types are 0-based, unlike the other tables: 0 gives IDLE and 12 gives MEMORY,
        // while 13 or -1 give the string "null".
        return drainType >= 0 && drainType < DRAIN_TYPES.length ? DRAIN_TYPES[drainType] : "null";
    }

    /** Name of a battery drain type, as written into a parcel. */
    public static String d(int drainType) {
        return A(drainType);
    }

    /** The battery drain type a parcel names (the inverse of d); -1 for an unknown name. */
    public static int drainTypeOf(String name) {
        // A linear search in table order. A null name matches nothing and gives -1, and
        // drainTypeOf(d(7)) is 7 (APP).
        for (int i = 0; i < DRAIN_TYPES.length; i++) {
            if (DRAIN_TYPES[i].equals(name)) {
                return i;
            }
        }
        return -1;
    }
}
