/*
 * Holds a notification setting read from JSON, with constructor defaults that stay in place for
 * any field the JSON does not set. fromJson parses a string and falls back to an all-default
 * object when the text is not a JSON object. parseJson fills fields in order and stops at the
 * first missing or mistyped key, keeping what it has already set. shouldShowScanResult ORs a set
 * of protection checks, and formatScanResult fills the <RiskCount> and <ScanCount> placeholders
 * from PurchaseNotifier totals.
 */
package app.notice.model;

import app.AppContextHolder;
import app.misc2.NotificationHelper;
import app.scan2.ScanSettings;

import android.util.Log;

import com.google.gson.Gson;

import constants.Defaults;

import org.json.JSONObject;

import evrivo.CommonUtils;

import scancache.PurchaseNotifier;

public final class NotificationConfig {
    public static final int DEFAULT_CODE = 0;
    public int needToShow;
    public int category;
    public int triggerHours;
    public String notificationTitle;
    public String notificationDesc;
    public int notificationAction;
    public String notificationOpenUrl;
    public String scanResultNoProtectionNotifyTitle;
    public String scanResultNoProtectionNotifyDesc;
    public int scanResultNoProtectionNotifyAction;
    public String scanResultNoProtectionNotifyOpenUrl;

    public NotificationConfig() {
        // needToShow starts at 0, category and both action fields start at 1, and all strings
        // start empty rather than null.
        this.needToShow = 0;
        this.category = 1;
        this.triggerHours = 0;
        this.notificationTitle = "";
        this.notificationDesc = "";
        this.notificationAction = 1;
        this.notificationOpenUrl = "";
        this.scanResultNoProtectionNotifyTitle = "";
        this.scanResultNoProtectionNotifyDesc = "";
        this.scanResultNoProtectionNotifyAction = 1;
        this.scanResultNoProtectionNotifyOpenUrl = "";
    }

    public static NotificationConfig parseJson(final JSONObject value) {
        final NotificationConfig noti = new NotificationConfig();
        try {
            noti.needToShow = value.getInt("NeedToShow");
            // Category goes through a_2.D and both action fields go through a_2.C; an exception
            // from either one also ends parsing.
            noti.category = kotlinx.serialization.json.internal.a_2.D(value.getString("Category"));
            noti.triggerHours = value.getInt("TriggerHours");
            noti.notificationTitle = value.getString("NotificationTitle");
            noti.notificationDesc = value.getString("NotificationDesc");
            noti.notificationAction = kotlinx.serialization.json.internal.a_2.C(value.getString("NotificationAction"));
            noti.notificationOpenUrl = value.getString("NotificationOpenUrl");
            noti.scanResultNoProtectionNotifyTitle = value.getString("ScanResultNoProtectionNotifyTitle");
            noti.scanResultNoProtectionNotifyDesc = value.getString("ScanResultNoProtectionNotifyDesc");
            noti.scanResultNoProtectionNotifyAction = kotlinx.serialization.json.internal.a_2.C(value.getString("ScanResultNoProtectionNotifyAction"));
            noti.scanResultNoProtectionNotifyOpenUrl = value.getString("ScanResultNoProtectionNotifyOpenUrl");
        } catch (final Exception e) {
            Log.e("d", "fromJson error : " + e.getMessage());
            e.printStackTrace();
        }
        // The log string is built by toString, so Gson runs on every parse.
        Log.d("d", "fromJson : " + noti);
        return noti;
    }

    public static boolean shouldShowScanResult() {
        final int n = Defaults.DEFAULT_COUNT;
        // App scan counts only if realtime scan and NotificationHelper.isAppScanOn are both true;
        // bankScanEnabled follows location permission.
        boolean appScanEnabled = ScanSettings.INSTANCE.isRealtimeScan() && NotificationHelper.isAppScanOn(AppContextHolder.context);
        final boolean symeNixEnabled = NotificationHelper.isSymeNixOn(AppContextHolder.context);
        final boolean notificationScanEnabled = NotificationHelper.isNotificationScanOn(AppContextHolder.context);
        final PurchaseNotifier notifier = PurchaseNotifier.INSTANCE;
        // Browser, email, social and other scans each combine their own state with the notifier's
        // current state through NotificationHelper.isEnabled.
        final boolean browserScanEnabled = NotificationHelper.isEnabled(notifier.getBrowserScanState(), notifier.getCurrentState());
        final boolean emailScanEnabled = NotificationHelper.isEnabled(notifier.getEmailScanState(), notifier.getCurrentState());
        final boolean socialScanEnabled = NotificationHelper.isEnabled(notifier.getSocialScanState(), notifier.getCurrentState());
        final boolean bankScanEnabled = CommonUtils.hasLocationPermission(AppContextHolder.context);
        final boolean wifiScanEnabled = NotificationHelper.isWifiScanOn(AppContextHolder.context);
        final boolean otherScanEnabled = NotificationHelper.isEnabled(notifier.getOtherScanState(), notifier.getCurrentState());
        Log.d("d", "showScanResult appScanEnabled = " + appScanEnabled);
        Log.d("d", "showScanResult symeNixEnabled = " + symeNixEnabled);
        Log.d("d", "showScanResult notificationScanEnabled = " + notificationScanEnabled);
        Log.d("d", "showScanResult browserScanEnabled = " + browserScanEnabled);
        Log.d("d", "showScanResult emailScanEnabled = " + emailScanEnabled);
        Log.d("d", "showScanResult socialScanEnabled = " + socialScanEnabled);
        Log.d("d", "showScanResult bankScanEnabled = " + bankScanEnabled);
        Log.d("d", "showScanResult wifiScanEnabled = " + wifiScanEnabled);
        Log.d("d", "showScanResult otherScanEnabled = " + otherScanEnabled);
        // True if any single check is true. Every check runs and is logged before the OR.
        final boolean b = appScanEnabled || symeNixEnabled || notificationScanEnabled || browserScanEnabled || emailScanEnabled || socialScanEnabled || bankScanEnabled || wifiScanEnabled || otherScanEnabled;
        Log.d("d", "showScanResult result = " + b);
        return b;
    }

    public static NotificationConfig fromJson(final String s) {
        try {
            // Text that is not a JSON object lands in the catch and yields a fresh default object.
            // Key errors are caught inside parseJson instead, which returns a partly filled
            // object.
            return parseJson(new JSONObject(s));
        }
        catch (Exception e) {
            Log.e("d", "fromJson error : " + e.getMessage());
            e.printStackTrace();
            return new NotificationConfig();
        }
    }

    public static String formatScanResult(final String s) {
        final PurchaseNotifier notifier = PurchaseNotifier.INSTANCE;
        // Counts come from getScanCounts(1) and getRiskCounts(1), and a null array totals 0. For
        // example, scan counts {3, 4} and risk counts {1} turn "Found <RiskCount> of <ScanCount>"
        // into "Found 1 of 7".
        final int[] scanCounts = notifier.getScanCounts(1);
        final int[] riskCounts = notifier.getRiskCounts(1);
        int i = 0;
        if (scanCounts != null) {
            for (int count : scanCounts) {
                i += count;
            }
        }
        int i2 = 0;
        if (riskCounts != null) {
            for (int count : riskCounts) {
                i2 += count;
            }
        }
        // Every occurrence of each placeholder is replaced, and s must not be null.
        return s.replace("<RiskCount>", String.valueOf(i2)).replace("<ScanCount>", String.valueOf(i));
    }

    @Override
    public final String toString() {
        JSONObject jsonObject;
        try {
            // Gson leaves out the static DEFAULT_CODE by default. If the round trip through
            // JSONObject fails, "{}" is returned.
            jsonObject = new JSONObject(new Gson().toJson(this));
        } catch (Exception ex) {
            Log.e("d", "toJson error : " + ex.getMessage());
            ex.printStackTrace();
            jsonObject = new JSONObject();
        }
        return jsonObject.toString();
    }
}
