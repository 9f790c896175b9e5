/*
 * Creates the optimizer managers once per process and keeps them in final fields. Each of
 * Optimizer's two setters first stores one mode's on/off value, then starts or stops the matching
 * manager.
 */
package components;

import android.content.Context;

import app.lorvovia.LorvoViaManager;
import app.renmerio.LorvoViaPrefs;
import jalsarel.JalsaRelManager;
import settings.SettingsStore;
import settings.phoneonly.OptimizerManager;

/**
 * The optimizer's long-lived parts, one set per process: the memory optimizer and the two battery
 * saver modes (smart screen, smart Wi-Fi).
 */
public final class ComponentHolder {
    private static ComponentHolder instance;
    public final OptimizerManager optimizerManager;
    public final Optimizer optimizer;

    private ComponentHolder(Context context) {
        this.optimizerManager = new OptimizerManager(context);
        this.optimizer = new Optimizer(context);
    }

    public static synchronized ComponentHolder getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the holder, which lives as long as the static
            // field, never holds on to an activity.
            instance = new ComponentHolder(context.getApplicationContext());
        }
        return instance;
    }

    /** The battery saver modes. */
    public static final class Optimizer {
        public final LorvoViaManager lorvoVia;
        public final JalsaRelManager jalsaRel;

        Optimizer(Context context) {
            this.lorvoVia = new LorvoViaManager(context);
            // The static LorvoViaManager.instance is pointed at this object, so code that reads it
            // elsewhere shares the manager this holder owns.
            LorvoViaManager.instance = this.lorvoVia;
            this.jalsaRel = JalsaRelManager.getInstance(context);
        }

        public void setScreenCheckEnabled(boolean enabled) {
            // The value is handed to LorvoViaPrefs before the mode is entered or finished, so it
            // is written even if that call throws.
            LorvoViaPrefs.getInstance(this.lorvoVia.context).u("mode_is_smart_screen_check", enabled);
            if (enabled) {
                this.lorvoVia.enterLorvoVia();
            } else {
                this.lorvoVia.finishLorvoVia();
            }
        }

        public void setWifiCheckEnabled(boolean enabled) {
            SettingsStore.getInstance(this.jalsaRel.context).putBoolean("fun_is_smart_wifi_check", enabled);
            if (enabled) {
                this.jalsaRel.start();
            } else {
                this.jalsaRel.stop();
            }
        }
    }
}
