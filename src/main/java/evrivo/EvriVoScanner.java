/*
 * Drives the pay guard's check as separate steps that announce their ends on the greenrobot bus
 * instead of calling each other. startScan only begins the Wi-Fi step, and listeners of the finish
 * actions decide when continueScan and scanApps run. One instance is created lazily and shared.
 * The Wi-Fi flags are set only when a Wi-Fi check actually starts.
 */
package evrivo;

import android.content.Context;

import org.greenrobot.eventbus.EventBus;

import app.Utils;
import app.feature.DataCollectWrapper;
import app.network.NetworkUtils;
import app.wifi3.WifiChecker;
import risk.RiskChecker;

/**
 * The pay guard's check, in three steps, each announced by a LauncherChangedEvent when done: the
 * Wi-Fi check ("action_evrivo_wifi_check_finish"), the device check ("action_safetynet_finish")
 * and the check of the apps on the cards ("action_appcheck_finish").
 */
public final class EvriVoScanner {
    private static final String TAG = "EvriVoScanner";
    private static volatile EvriVoScanner instance;

    /** A Wi-Fi check runs for the pay guard: the Wi-Fi alert screen only reports its end. */
    public volatile boolean wifiCheckPending = false;

    /**
     * Double-checked locking; the volatile field ensures a thread that skips the lock sees a fully
     * built instance.
     */
    public static EvriVoScanner getInstance() {
        if (instance == null) {
            synchronized (EvriVoScanner.class) {
                if (instance == null) {
                    instance = new EvriVoScanner();
                }
            }
        }
        return instance;
    }

    /** The whole check, from its first step. */
    public void startScan(Context context) {
        Utils.logSevereTagged(TAG, "startScan");
        startWifiCheck(context);
    }

    /**
     * Checks the Wi-Fi network in use. Without Wi-Fi there is nothing to check and the step ends at
     * once; else the Wi-Fi check service runs and its alert screen reports the end.
     */
    public void startWifiCheck(Context context) {
        // Without Wi-Fi the finish event is posted from the calling thread, so its subscribers may
        // run before this method returns.
        if (!new DataCollectWrapper(context, 2).isWifiConnected()) {
            EventBus.getDefault().post(new LauncherChangedEvent("action_evrivo_wifi_check_finish"));
            return;
        }
        // Both flags are set before the service starts, so the check's end can be told apart from
        // other Wi-Fi checks.
        wifiCheckPending = true;
        WifiChecker.setCheckInProgress(true);
        NetworkUtils.startWifiCheck(context);
    }

    /** The step after the Wi-Fi check: the device check. */
    public void continueScan(Context context) {
        startSafetyNetCheck(context);
    }

    public void check(Context context) {
        startSafetyNetCheck(context);
    }

    /** Checks the device (RiskChecker) off the main thread. */
    public void startSafetyNetCheck(Context context) {
        // Each call starts a new thread, so overlapping calls run overlapping checks, and each
        // posts its own finish event.
        new Thread(() -> {
            boolean safe = RiskChecker.check();
            Utils.logSevereTagged(TAG, "device check safe: " + safe);
            // The event carries only the action, so listeners learn that the step ended while the
            // answer goes to the log alone.
            EventBus.getDefault().post(new LauncherChangedEvent("action_safetynet_finish"));
        }).start();
    }

    /** Checks the apps of the cards against their last scan results. */
    public void scanApps() {
        // Runs on the calling thread, and the issue list is rebuilt before the event is posted, so
        // subscribers reading getItems see the new result.
        LauncherDataManager.getInstance().checkApps();
        EventBus.getDefault().post(new LauncherChangedEvent("action_appcheck_finish"));
    }

    /** The last step of a check started from the launcher screens. */
    public void notifyScanOverToLauncher() {
        scanApps();
    }
}
