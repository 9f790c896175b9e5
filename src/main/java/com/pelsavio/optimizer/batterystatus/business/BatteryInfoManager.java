/*
 * Tracks battery state from the system's battery-changed broadcasts and turns each broadcast into
 * listener callbacks, a low-battery alert and charge or discharge time estimates. The inner
 * receiver parses the broadcast extras into a BatteryStatus, fans it out to the registered
 * listeners, and then updates persisted settings, charge-event tracking, estimator samples and the
 * time estimate, in that order. The receiver callbacks, the listener methods and the estimate
 * methods all read and write the same instance fields: current, cached and previous status, the
 * estimator objects, the stored times and the needsFullEstimate flag. Nothing is delivered until
 * registerBatteryReceiver or enableMonitoring has been called, and release undoes the
 * registration.
 */
package com.pelsavio.optimizer.batterystatus.business;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.tracker.FireBaseTracker;
import com.pelsavio.tmmssuite.tracker.TrackedLauncher;

import battery.BatteryStatus;
import battery.BatteryTime;
import battery.ChargeTimeCalculator;
import battery.DefaultTimeEstimator;
import battery.TimeEstimator;

import common.CommonUtils;

import feature.FeatureManager;

import app.misc2.NotificationHelper;
import app.notice.manager.NotificationDispatcher;
import app.notice.model.ReminderType;

import lowbattery.LowBatteryPopup;

import settings.BatterySettings;

import style.Appearance;

import java.util.ArrayList;

import org.json.JSONArray;

import utils.DeviceUtils;
import utils.Logger;

public class BatteryInfoManager {

    private static final String TAG = BatteryInfoManager.class.getSimpleName();
    private BatteryChangeReceiver batteryReceiver;
    /**
     * Guarded by synchronizing on the list itself in every notify, add and remove path; a callback
     * must not add or remove listeners, because the list is being iterated while it runs.
     */
    private ArrayList<BatteryChangeListener> listeners = new ArrayList<BatteryChangeListener>();
    private Context appContext;

    private BatteryStatus currentStatus = null;
    private BatteryStatus cachedStatus = null;
    private BatteryStatus previousStatus = null;
    private TimeEstimator chargeEstimator = null;
    private ChargeTimeCalculator timeCalculator = null;
    private long chargeTimeMillis = 0;
    private long dischargeTimeMillis = 0;

    /**
     * Static, so it is shared by every instance; it holds a copy of the extras from the most
     * recent accepted broadcast.
     */
    protected static Bundle lastBatteryExtras = new Bundle();
    private volatile boolean receiverRegistered = false;
    /**
     * Static and shared across instances: true once the level has been seen above the low-battery
     * threshold while discharging, so the alert can fire on the next exact match.
     */
    private static boolean levelExceeded = false;

    private int chargedLevel;
    private boolean chargeTrackingActive;
    /**
     * When true, the next charge estimate is built from scratch with an init call rather than
     * updated; each discharge-side estimate sets it back to true.
     */
    private boolean needsFullEstimate = true;

    public interface BatteryChangeListener {

        public void onStatusChanged(BatteryStatus status);

        public void onChargeTimeChanged(long chargeTime);

        public void onTimeEstimateChanged(BatteryTime estimate);
    }

    /**
     * Builds a BatteryStatus from raw broadcast extras, with defaults for missing keys: 0 for
     * status, level, scale, temperature, voltage and plugged, and 1 for health.
     */
    public static BatteryStatus parseStatus(Bundle extras) {
        BatteryStatus status = new BatteryStatus();

        status.setStatus(extras.getInt("status", 0));
        int level = extras.getInt("level", 0);
        int scale = extras.getInt("scale", 0);
        int health = extras.getInt("health", 1);

        int level_percent = 0;
        // With a zero scale the level is taken as a percentage as-is (level*100/100), which also
        // avoids dividing by zero; for example level 50 with scale 200 gives 25.
        if (scale == 0) {
            level_percent = (int)(level * 100.0f / 100.0f);
        } else {
            level_percent = (int)(level * 100.0f / scale);
        }

        // Scale down values reported above 100
        while (level_percent > 100) level_percent = level_percent / 10;

        status.setLevel(level_percent);

        // The low-level mark is always fixed at 20 here, whatever the broadcast carries.
        status.setLowLevel(20);

        status.setTechnology(extras.getString("technology"));
        status.setTemperature(extras.getInt("temperature", 0));
        status.setVoltage(extras.getInt("voltage", 0));
        status.setPlugged(extras.getInt("plugged", 0));
        status.setHealth(health);

        return status;
    }

    /**
     * Handles each battery-changed broadcast; the order of steps matters because later steps read
     * the status fields that earlier steps set.
     */
    public class BatteryChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            if (extras == null) {
                return;
            }

            // On API 23 and above, broadcasts that arrive before the app reports ready are dropped
            // entirely; on older versions processing continues regardless.
            if (!CommonUtils.isAppReady(context)) {
                if (Build.VERSION.SDK_INT >= 23) {
                    return;
                }
            }

            lastBatteryExtras.clear();
            lastBatteryExtras.putAll(intent.getExtras());
            currentStatus = BatteryInfoManager.parseStatus(lastBatteryExtras);

            // A plugged battery below 100% that reports FULL is rewritten to CHARGING, so the
            // charge-time branch below runs for it instead of the discharge branch.
            if (currentStatus.getPlugged() != 0 &&
                    currentStatus.getLevel() != 100 &&
                    currentStatus.getStatus() == BatteryManager.BATTERY_STATUS_FULL) {
                Logger.info(TAG, "BatteryChangeReceiver in charging");
                currentStatus.setStatus(BatteryManager.BATTERY_STATUS_CHARGING);
            }

            notifyStatusChanged(currentStatus);

            // The alert fires once per crossing; the popup is preferred when it can be shown and
            // popups are enabled, otherwise a system notification is posted.
            if (hasReturnedToThreshold(currentStatus)) {
                if (LowBatteryPopup.getInstance(appContext.getApplicationContext()).canShow() && BatterySettings.isPopupEnabled()) {
                    LowBatteryPopup.getInstance(appContext.getApplicationContext()).show();
                } else {
                    showLowBatteryNotification();
                }
            }
            if (currentStatus.getStatus() == BatteryManager.BATTERY_STATUS_CHARGING) {
                BatterySettings.setCharging(true);
            } else {
                BatterySettings.setCharging(false);
            }
            cachedStatus = currentStatus;
            BatterySettings.setLastLevel(currentStatus.getLevel());

            // The first broadcast has no predecessor, so charge-event detection starts with the
            // second one.
            if (previousStatus != null) {
                checkChargeEvents(previousStatus, currentStatus);
            }
            previousStatus = currentStatus;

            // Samples reach the estimator only while the battery is discharging or not charging,
            // unless settings request sampling on every broadcast.
            if (BatteryManager.BATTERY_STATUS_NOT_CHARGING != currentStatus.getStatus() && BatteryManager.BATTERY_STATUS_DISCHARGING != currentStatus.getStatus() && !BatterySettings.shouldAlwaysSample()) {
                currentStatus.getStatus();
            } else {
                chargeEstimator.addSample(currentStatus);
            }

            int state = currentStatus.getStatus();
            if (state == BatteryManager.BATTERY_STATUS_CHARGING) {
                int type = currentStatus.getPlugged();
                // Only AC and USB charging produce a charge-time update; other plug types while
                // charging leave the stored charge time and listeners untouched.
                if (type == BatteryManager.BATTERY_PLUGGED_AC || type == BatteryManager.BATTERY_PLUGGED_USB) {
                    chargeTimeMillis = estimateChargeTime(currentStatus);
                    notifyChargeTimeChanged(chargeTimeMillis);
                }
            } else {
                BatteryTime estimate = buildEstimateFor(currentStatus);
                dischargeTimeMillis = estimate.getRemainingTime();
                notifyTimeEstimate(estimate);
                // Forces the next charging broadcast to rebuild the charge estimate from scratch
                // instead of updating a stale one.
                needsFullEstimate = true;
            }
        }
    }

    /**
     * Compares two consecutive statuses to decide when the estimator should calibrate. Entering
     * CHARGING records the starting level; once the level has risen by more than 5 points while
     * charging or full (for example, from 40 to 46), calibrate runs once and tracking stops.
     * Falling back to discharging or not charging cancels tracking.
     */
    private void checkChargeEvents(BatteryStatus beforeStatus, BatteryStatus afterStatus) {

        int beforeState = beforeStatus.getStatus();
        int afterState = afterStatus.getStatus();
        int afterType = afterStatus.getPlugged();
        int afterLevel = afterStatus.getLevel();

        // A fresh transition to FULL while plugged is only logged, and because of the else it does
        // not start charge tracking.
        if (BatteryManager.BATTERY_STATUS_FULL == afterState && BatteryManager.BATTERY_STATUS_FULL != beforeState && afterType != 0) {
            Logger.debug(TAG, "Trigger BATTERY FULL event.");
        } else if (BatteryManager.BATTERY_STATUS_CHARGING == afterState && BatteryManager.BATTERY_STATUS_CHARGING != beforeState) {
            chargeTrackingActive = true;
            chargedLevel = afterLevel;
        }

        if (BatteryManager.BATTERY_STATUS_NOT_CHARGING == afterState ||
                BatteryManager.BATTERY_STATUS_DISCHARGING == afterState) {
            //Reset anyway
            chargeTrackingActive = false;
        }

        if (BatteryManager.BATTERY_STATUS_CHARGING == afterState ||
                BatteryManager.BATTERY_STATUS_FULL == afterState) {
            if (chargeTrackingActive && afterLevel - chargedLevel > 5) {
                chargeEstimator.calibrate();
                chargeTrackingActive = false;
            }
        }
    }

    private void notifyStatusChanged(BatteryStatus status) {
        synchronized (listeners) {
            for (BatteryChangeListener listener : listeners) {
                listener.onStatusChanged(status);
            }
        }
    }


    private void notifyChargeTimeChanged(long chargeTimeMillis) {
        synchronized (listeners) {
            for (BatteryChangeListener listener : listeners) {
                listener.onChargeTimeChanged(chargeTimeMillis);
            }
        }
    }

    private void notifyTimeEstimate(BatteryTime estimate) {
        synchronized (listeners) {
            for (BatteryChangeListener listener : listeners) {
                listener.onTimeEstimateChanged(estimate);
            }
        }
    }

    /**
     * Posts the low-battery notification, choosing the phone or non-phone message text; the
     * percentage shown is the threshold plus one, so a threshold of 15 displays "16%".
     */
    private void showLowBatteryNotification() {
        int notificationID = 70001;
        int nVolume = BatterySettings.getLowBatteryThreshold();

        int resID = R.string.notification_low_battery_alert_nonphone;
        if (DeviceUtils.isPhone(appContext.getApplicationContext())) {
            resID = R.string.notification_low_battery_alert_phone;
        }
        Intent clickIntent = new Intent(appContext.getApplicationContext(), TrackedLauncher.class);
        clickIntent.putExtra("Trigger", 10);
        postNotification(
                resID,
                (nVolume + 1) + "%",
                notificationID,
                clickIntent
        );
    }

    /**
     * Formats the message resource with the given percentage text, builds and styles the
     * notification, tags both the intent and the builder with the resource entry names, posts it
     * under the given ID, and forwards the same data to the in-app notification dispatcher.
     */
    private void postNotification(int resId, String leftquick, int nID, Intent clickIntent) {

        String title = appContext.getApplicationContext().getString(R.string.notification_title_low_battery);
        String content = String.format(appContext.getString(resId), leftquick);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext.getApplicationContext(), "TMMS_NOTIFICATION_CHANNEL_SHOW_BADGE")
                .setContentTitle(title)
                .setContentText(content)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(content)
                )
                .setTicker(content);

        builder = CommonUtils.applyStyle(Appearance.Target.NOTIFICATION , builder, appContext);

        String iconName = appContext.getResources().getResourceEntryName(R.string.notification_title_low_battery);
        String contentMsg = appContext.getResources().getResourceEntryName(resId);
        NotificationHelper.tagIntent(nID, iconName, contentMsg, clickIntent);
        NotificationHelper.tagBuilder(nID, iconName, contentMsg, builder);

        // The request code equals the notification ID; on API 23 and above the pending intent is
        // also marked immutable, and in both cases it can be used once.
        PendingIntent pdClickIntent = null;
        if (Build.VERSION.SDK_INT >= 23) {
            pdClickIntent = PendingIntent.getActivity(appContext.getApplicationContext(),
                    nID,
                    clickIntent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_ONE_SHOT);
        } else {
            pdClickIntent = PendingIntent.getActivity(appContext.getApplicationContext(),
                    nID,
                    clickIntent,
                    PendingIntent.FLAG_ONE_SHOT);
        }

        builder.setContentIntent(pdClickIntent);

        Notification notification = builder
                .build();
        // Auto-cancel removes the notification once the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        NotificationManager manager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(nID, notification);

        FireBaseTracker.getInstance(appContext).trackFeatureNotiReceive("LowMemoryBattery");

        // The percentage text travels to the dispatcher as a one-element JSON array string.
        JSONArray params = new JSONArray();
        params.put(leftquick);
        NotificationDispatcher.instance.postConcatNotification(
            nID, R.drawable.ico_feature_sys_tuner,
            iconName, contentMsg, false, false,
            false, true, "", params.toString(),
            clickIntent, true, ReminderType.DETECTION
        );
    }

    /**
     * Both the feature switch and the low-battery alert setting must be on, otherwise threshold
     * checks always report false.
     */
    private boolean isEstimationEnabled() {
        return FeatureManager.getInstance(appContext.getApplicationContext()).isEnabled() && BatterySettings.isLowBatteryAlertEnabled();
    }

    /**
     * Scales the reference time by the ratio 100/referenceLevel and then by power (a level
     * fraction); for example a reference time of 600 at reference level 100 with power 0.5 gives
     * 300.
     */
    private BatteryTime buildEstimate(double power) {
        BatteryTime info = new BatteryTime();
        long estimationTime = (long)(BatterySettings.getReferenceTime() * 100.0 / BatterySettings.getReferenceLevel() * power);
        info.setStandbyTime(estimationTime);

        return info;
    }

    public long getChargeTime() {
        return chargeTimeMillis;
    }

    public long getDischargeTime() {
        return dischargeTimeMillis;
    }

    /**
     * currentStatus starts as an empty BatteryStatus, so listeners added before the first
     * broadcast receive that placeholder rather than null.
     */
    public BatteryInfoManager(Context context) {
        appContext = context;
        batteryReceiver = new BatteryChangeReceiver();
        timeCalculator = new ChargeTimeCalculator();
        chargeEstimator = new DefaultTimeEstimator();
        currentStatus = new BatteryStatus();
        chargeTrackingActive = false;
    }

    /**
     * Sets the check interval to 24 before registering, so the setting is in place by the time the
     * first broadcast arrives.
     */
    public void enableMonitoring() {
        BatterySettings.setCheckInterval(24);
        registerBatteryReceiver();
    }

    /**
     * A new listener immediately receives the current status and, depending on whether the battery
     * is charging, either the stored charge time or a freshly built discharge estimate, so it
     * never waits for the next broadcast.
     */
    public void addListener(BatteryChangeListener listener) {
        if (listener == null) {
            return;
        }

        synchronized (listeners) {
            listeners.add(listener);
            Logger.info(TAG, "BatteryInfoManager addBatteryChangeListener" + listener.toString());

            listener.onStatusChanged(currentStatus);

            if (currentStatus.getStatus() == BatteryManager.BATTERY_STATUS_CHARGING) {
                listener.onChargeTimeChanged(chargeTimeMillis);
            } else {
                listener.onTimeEstimateChanged(buildEstimateFor(currentStatus));
                needsFullEstimate = true;
            }
        }
    }

    public void removeListener(BatteryChangeListener listener) {
        if (listener == null) {
            return;
        }

        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * The flag makes repeated calls register only once; because the battery-changed broadcast is
     * sticky, registering normally delivers the latest state right away.
     */
    public void registerBatteryReceiver() {
        if (receiverRegistered) {
            return;
        }

        receiverRegistered = true;

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        appContext.registerReceiver(batteryReceiver, intentFilter);
    }

    public void unregisterBatteryReceiver() {
        if (receiverRegistered) {
            receiverRegistered = false;

            appContext.unregisterReceiver(batteryReceiver);
        }
    }

    /**
     * Status values 3 and 4 are the platform's discharging and not-charging states; the check is
     * true when the level is at or below the configured threshold.
     */
    public boolean isVolumeBelowThreshold(BatteryStatus status) {
        if (isEstimationEnabled()) {
            if (status.getStatus() == 3 || status.getStatus() == 4) {
                int nVolume = BatterySettings.getLowBatteryThreshold();
                int percent = status.getLevel();
                Logger.debug(TAG, "left volume is: " + percent + ", thread id: " + Thread.currentThread().getId());
                if (percent <= nVolume) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Fires only on an exact match after the level has been above the threshold: with threshold
     * 15, the sequence 16 then 15 returns true once and clears the flag, while 16 then 14 never
     * matches. Charging, or having estimation disabled, resets the flag.
     */
    public boolean hasReturnedToThreshold(BatteryStatus status) {
        if (!isEstimationEnabled() || !(status.getStatus() == 3 || status.getStatus() == 4)) {
            levelExceeded = false;
            return false;
        }

        int nVolume = BatterySettings.getLowBatteryThreshold();
        int percent = status.getLevel();
        if (!levelExceeded && percent > nVolume) {
            levelExceeded = true;
        }
        if (levelExceeded && percent == nVolume) {
            levelExceeded = false;
            return true;
        }

        return false;
    }

    public void release() {
        unregisterBatteryReceiver();
    }

    /**
     * Plug value 1 is AC and 2 is USB; any other value yields 0. The first call after a discharge
     * estimate initialises the calculator and clears needsFullEstimate, and later calls update it.
     */
    public long estimateChargeTime(BatteryStatus status) {
        if (status.getPlugged() == 1){
            if (true != needsFullEstimate) {
                return timeCalculator.updateAcTime(currentStatus);
            } else {
                long result = timeCalculator.initAcTime(status);
                needsFullEstimate = false;
                return result;
            }
        } else if (status.getPlugged() == 2) {
            if (true != needsFullEstimate) {
                return timeCalculator.updateUsbTime(status);
            } else {
                long result = timeCalculator.initUsbTime(status);
                needsFullEstimate = false;
                return result;
            }
        }

        return 0;
    }

    /**
     * Handles a change in percentage: while not charging it resets the cached status offset,
     * rebuilds the estimate and notifies listeners; while charging it still passes the change to
     * the estimator but returns null. It also returns null when nothing is cached yet or the
     * cached level is 0.
     */
    public BatteryTime updateTimeForPercentChange(float percent) {
        if (percent < 0) {
            Logger.debug(TAG, "notifyBatteryTimeChange->Reduced percent " + percent + "%");
        } else {
            Logger.debug(TAG, "notifyBatteryTimeChange->Improved percent " + percent + "%");
        }
        if (cachedStatus != null && cachedStatus.getLevel() != 0 && currentStatus != null) {
            if (currentStatus.getStatus() != BatteryManager.BATTERY_STATUS_CHARGING) {
                Logger.debug(TAG, "notifyBatteryTimeChange->Not in charging, to reset time.");

                cachedStatus.setOffset(0);
                BatteryTime info = buildEstimate(cachedStatus.getLevel() / 100.0f);
                dischargeTimeMillis = chargeEstimator.adjustTime(cachedStatus.getLevel(), percent);
                info.setRemainingTime(dischargeTimeMillis);
                notifyTimeEstimate(info);

                return info;
            } else {
                Logger.debug(TAG, "notifyBatteryTimeChange->in charging, still need to refresh time.");
                chargeEstimator.adjustTime(cachedStatus.getLevel(), percent);
            }
        }

        return null;
    }

    /**
     * The standby time is based on the given status, while the remaining time is taken from the
     * estimator for the level of the stored current status.
     */
    public BatteryTime buildEstimateFor(BatteryStatus status) {
        BatteryTime info = buildEstimate(status.getLevel() / 100.0f);
        info.setRemainingTime(chargeEstimator.estimateTime(currentStatus.getLevel()));

        return info;
    }

    public BatteryStatus getCurrentStatus() {
        return currentStatus;
    }
}
