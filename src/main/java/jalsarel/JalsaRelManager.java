/*
 * Process-wide coordinator of the smart Wi-Fi check. start arms a recheck when Wi-Fi is enabled
 * but not connected. scheduleCheck, scheduleRecheck and scheduleResume arm one-shot timers whose
 * delays, in minutes, come from settings. Check timers share one lazily created CheckTimerState
 * and its flags, so a pending recheck blocks both kinds of check, while a pending check blocks
 * only another check. Resume timers use a separate ResumeTimerState. stop cancels both states and
 * drops them, so the next schedule call creates fresh ones.
 */
package jalsarel;

import android.content.Context;

import com.tencent.mmkv.MMKV;
import com.pelsavio.optimizer.jalsarel.business.JalsaRelReceiver;

import java.util.Timer;

import restorer.ConnectionRestorer;
import settings.SettingsStore;
import state.TimerAction;
import app.optimizer.DeviceUtil;
import app.optimizer.WifiSettings;

public final class JalsaRelManager {

    /**
     * Created on the first getInstance call; the context passed then is kept for all later
     * callers.
     */
    public static JalsaRelManager instance;

    public final Context context;

    /**
     * Set by JalsaRelCheckTask when it starts a restore, and cleared when start or stop runs the
     * mode-6 restorer.
     */
    public boolean wifiConnected;

    public ResumeTimerState resumeState;

    public CheckTimerState checkState;

    public JalsaRelReceiver receiver = null;

    public boolean started = false;

    public JalsaRelManager(Context context) {
        this.context = context;
        this.wifiConnected = false;
    }

    public static synchronized JalsaRelManager getInstance(Context context) {
        if (instance == null) {
            instance = new JalsaRelManager(context);
        }
        return instance;
    }

    public final void scheduleCheck() {
        // Created lazily on first use, or again after stop has dropped it.
        if (this.checkState == null) {
            this.checkState = new CheckTimerState(this.context, this);
        }
        CheckTimerState state = this.checkState;
        synchronized (state) {
            // A pending check or recheck makes this call do nothing. Otherwise any old timer is
            // cleared before the new one is armed.
            if (!state.resumed && !state.checking) {
                state.cancelTasks();
                state.task = new JalsaRelCheckTask(state, 0);
                state.timer = new Timer();
                int minutes = ((MMKV) SettingsStore.getInstance(state.context).storage).getInt("time_when_smart_wifi_check", 3);
                // Delay in milliseconds; for example, the default 3 minutes gives 3 * 60 * 1000 =
                // 180000.
                state.timer.schedule(state.task, minutes * 60 * 1000);
                state.checking = true;
            }
        }
    }

    public final void scheduleResume() {
        if (this.resumeState == null) {
            this.resumeState = new ResumeTimerState(this.context);
        }
        ResumeTimerState state = this.resumeState;
        synchronized (state) {
            // Unlike a check, a resume is rescheduled on every call and replaces any pending one.
            // The default of 15 minutes is 900000 ms.
            state.cancelTasks();
            state.task = new TimerAction(state, 3);
            state.timer = new Timer();
            int minutes = ((MMKV) SettingsStore.getInstance(state.context).storage).getInt("time_when_smart_wifi_resume", 15);
            state.timer.schedule(state.task, minutes * 60 * 1000);
        }
    }

    public final void scheduleRecheck() {
        if (this.checkState == null) {
            this.checkState = new CheckTimerState(this.context, this);
        }
        CheckTimerState state = this.checkState;
        synchronized (state) {
            // Only a pending recheck blocks this. A pending first check is cancelled and replaced,
            // because cancelTasks also clears checking.
            if (!state.resumed) {
                state.cancelTasks();
                state.task = new JalsaRelCheckTask(state, 1);
                state.timer = new Timer();
                int minutes = ((MMKV) SettingsStore.getInstance(state.context).storage).getInt("time_when_smart_wifi_check", 3);
                state.timer.schedule(state.task, minutes * 60 * 1000);
                state.resumed = true;
            }
        }
    }

    public final void start() {
        if (!this.started && SettingsStore.getInstance(this.context).getBoolean("fun_is_smart_wifi_check", false)) {
            this.started = true;

            // Wi-Fi on but not connected arms a recheck. Wi-Fi off with closer value 1 runs the
            // restorer in mode 6 and clears wifiConnected. Wi-Fi on and connected does nothing
            // beyond marking started.
            if (DeviceUtil.isWifiEnabled(this.context)) {
                if (!DeviceUtil.isWifiConnected(this.context)) {
                    this.scheduleRecheck();
                }
            } else if (WifiSettings.getInstance().wifiCloser == 1) {
                new ConnectionRestorer(this.context, 6).execute();
                this.wifiConnected = false;
            }
        }
    }

    public final void stop() {
        if (this.started) {
            this.started = false;
            if (this.checkState != null) {
                this.checkState.cancelTasks();
                this.checkState = null;
            }

            if (this.resumeState != null) {
                this.resumeState.cancelTasks();
                this.resumeState = null;
            }
            if (WifiSettings.getInstance().wifiCloser == 1) {
                new ConnectionRestorer(this.context, 6).execute();
                this.wifiConnected = false;
            }
        }
    }
}
