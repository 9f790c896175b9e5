/*
 * Serves several roles chosen by constructor, and each role casts the four Object fields to
 * whatever it stored. With a Context it becomes the cached singleton behind getInstance. In that
 * role it reads the smart screen and Wi-Fi check intervals, starts or stops those checks, and
 * toggles the auto-saver and mobile-data keep-alive settings. With a Throwable it records the
 * message, the class name, the parsed stack trace and, recursively, the cause chain. With four
 * views it just keeps them.
 */
package autosaver;

import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mmkv.MMKV;
import com.pelsavio.tmmssuite.ikb.SupportDetailLink;

import components.ComponentHolder;

import settings.SettingsStore;

import app.renmerio.LorvoViaPrefs;

import app.lorvovia.LorvoViaManager;

import jalsarel.JalsaRelManager;

import stacktrace.StackTraceParser;


public final class AutoSaver {
    public static AutoSaver instance;
    public Object context;
    public Object preferences;
    public Object screenCheckStore;
    public Object wifiCheckStore;

    public AutoSaver(Context context) {
        this.context = context;
        this.preferences = SettingsStore.getInstance(context);
        this.screenCheckStore = LorvoViaPrefs.getInstance(context);
        this.wifiCheckStore = SettingsStore.getInstance(context);
    }

    public final int getScreenCheckInterval() {
        // Integer.MAX_VALUE in these intervals is a marker that setAutoSaverEnabled reads as "do
        // not enable". Example: a stored 5 with check mode off and auto saver on gives MAX_VALUE.
        // With auto saver off it gives 5, and with check mode on it gives 5 whatever the
        // auto-saver flag is.
        int timeInt = ((MMKV) ((LorvoViaPrefs) this.screenCheckStore).b).getInt("time_when_smart_screen_check", 1);
        if (timeInt != Integer.MAX_VALUE && !LorvoViaPrefs.getInstance(ComponentHolder.getInstance((Context) this.context).optimizer.lorvoVia.context).isLorvoViaCheckMode()) {
            return ((SettingsStore) this.preferences).getBoolean("is_auto_saver_enable", false) ? Integer.MAX_VALUE : timeInt;
        }
        return timeInt;
    }

    public final int getWifiCheckInterval() {
        int timeInt = ((MMKV) ((SettingsStore) this.wifiCheckStore).storage).getInt("time_when_smart_wifi_check", 3);
        // Same rule as the screen interval, with a default of 3 and the smart Wi-Fi flag in place
        // of check mode.
        if (timeInt != Integer.MAX_VALUE && !SettingsStore.getInstance(ComponentHolder.getInstance((Context) this.context).optimizer.jalsaRel.context).getBoolean("fun_is_smart_wifi_check", false)) {
            return ((SettingsStore) this.preferences).getBoolean("is_auto_saver_enable", false) ? Integer.MAX_VALUE : timeInt;
        }
        return timeInt;
    }

    /**
     * Only the first Context is kept; later calls return the same instance whatever context they
     * pass.
     */
    public static synchronized AutoSaver getInstance(Context tracker) {
        if (instance == null) {
            AutoSaver newInstance = new AutoSaver(tracker);
            instance = newInstance;
            return newInstance;
        }
        return instance;
    }

    public final void applySmartChecks() {
        LorvoViaManager lorvoVia = ComponentHolder.getInstance((Context) this.context).optimizer.lorvoVia;
        // Each feature follows its own stored flag: it enters or starts when the flag is set, and
        // finishes or stops otherwise.
        if (LorvoViaPrefs.getInstance(lorvoVia.context).isLorvoViaCheckMode()) {
            lorvoVia.enterLorvoVia();
        } else {
            lorvoVia.finishLorvoVia();
        }
        JalsaRelManager jalsaRel = ComponentHolder.getInstance((Context) this.context).optimizer.jalsaRel;
        if (SettingsStore.getInstance(jalsaRel.context).getBoolean("fun_is_smart_wifi_check", false)) {
            jalsaRel.start();
        } else {
            jalsaRel.stop();
        }
    }

    public final void setAutoSaverEnabled(boolean enabled) {
        if (!enabled) {
            ComponentHolder.getInstance((Context) this.context).optimizer.setScreenCheckEnabled(false);
            ComponentHolder.getInstance((Context) this.context).optimizer.setWifiCheckEnabled(false);
        } else {
            // The enabled flag is written only at the end, so these getters still read its old
            // value. Example: with the flag false, check mode off and a stored 1, the interval is
            // 1 and the screen check is switched on.
            if (getScreenCheckInterval() != Integer.MAX_VALUE) {
                ComponentHolder.getInstance((Context) this.context).optimizer.setScreenCheckEnabled(true);
            }
            if (getWifiCheckInterval() != Integer.MAX_VALUE) {
                ComponentHolder.getInstance((Context) this.context).optimizer.setWifiCheckEnabled(true);
            }
        }
        ((SettingsStore) this.preferences).putBoolean("is_auto_saver_enable", enabled);
    }

    public final void setMobileDataKeepAlive(boolean enabled) {
        ((SettingsStore) this.preferences).putBoolean("mobile_data_connection_keep_enable", enabled);
    }

    public AutoSaver(Throwable throwable, StackTraceParser traceParser) {
        this.context = throwable.getLocalizedMessage();
        this.preferences = throwable.getClass().getName();
        this.screenCheckStore = traceParser.parse(throwable.getStackTrace());
        Throwable cause = throwable.getCause();
        // Each cause becomes a nested AutoSaver built the same way, so the chain ends at the first
        // null cause.
        this.wifiCheckStore = (cause != null ? new AutoSaver(cause, traceParser) : null);
    }

    public AutoSaver(LinearLayout layout, Button button, SupportDetailLink supportDetailLink, TextView textView) {
        this.context = layout;
        this.preferences = button;
        this.screenCheckStore = supportDetailLink;
        this.wifiCheckStore = textView;
    }

    public AutoSaver() {
    }
}
