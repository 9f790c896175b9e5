/*
 * Timer task that runs a connection restorer when smart Wi-Fi checking is enabled, the screen is
 * on, and Wi-Fi is on but not connected. Type 0 is the first check armed by scheduleCheck, and it
 * also needs the owner's checking flag set and its resumed flag clear. Any other type comes from
 * scheduleRecheck and needs resumed set. When the setting is on, a run clears the flag its branch
 * relied on, so the manager can arm that kind of check again.
 */
package jalsarel;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.PowerManager;

import java.util.TimerTask;

import restorer.ConnectionRestorer;
import settings.SettingsStore;
import app.optimizer.DeviceUtil;
import app.optimizer.WifiSettings;

public final class JalsaRelCheckTask extends TimerTask {

    /**
     * 0 selects the first-check branch; every other value takes the default branch.
     */
    public final int taskType;

    public final CheckTimerState owner;

    public JalsaRelCheckTask(CheckTimerState owner, int taskType) {
        super();
        this.taskType = taskType;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.taskType) {
            case 0: {
                if (SettingsStore.getInstance(owner.context).getBoolean("fun_is_smart_wifi_check", false)) {
                    Context context = owner.context;
                    int wifiState = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getWifiState();
                    // ENABLING counts as on, as well as ENABLED.
                    boolean wifiOn = wifiState == WifiManager.WIFI_STATE_ENABLED || wifiState == WifiManager.WIFI_STATE_ENABLING;
                    if (wifiOn && !DeviceUtil.isWifiConnected(context)
                            && ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isScreenOn()
                            && !owner.resumed && owner.checking) {
                        // Records on the manager and in WifiSettings (closer value 1) that this
                        // task started a restore. start and stop read that closer value and then
                        // run their own restorer in mode 6.
                        owner.manager.wifiConnected = true;
                        WifiSettings.getInstance().setWifiCloser(1);
                        new ConnectionRestorer(context, 2).execute();
                    }
                    // Cleared whether or not a restore ran, which lets scheduleCheck arm a new
                    // check. If the setting is off, this line is skipped and the flag stays set.
                    owner.checking = false;
                }
                return;
            }
            default: {
                if (SettingsStore.getInstance(owner.context).getBoolean("fun_is_smart_wifi_check", false)) {
                    Context context = owner.context;
                    int wifiState = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getWifiState();
                    boolean wifiOn = wifiState == WifiManager.WIFI_STATE_ENABLED || wifiState == WifiManager.WIFI_STATE_ENABLING;
                    if (wifiOn && !DeviceUtil.isWifiConnected(context) && owner.resumed
                            && ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isScreenOn()) {
                        owner.manager.wifiConnected = true;
                        WifiSettings.getInstance().setWifiCloser(1);
                        new ConnectionRestorer(context, 2).execute();
                    }
                    // Cleared after every run with the setting on, so the next scheduleRecheck or
                    // scheduleCheck is no longer blocked.
                    owner.resumed = false;
                }
                return;
            }
        }
    }
}
