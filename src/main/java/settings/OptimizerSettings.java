/*
 * Holds the memory optimizer's switches in the "optimizer_settings" MMKV store and reads a live
 * snapshot of memory and battery. forceEnableMode is read only once, in the constructor. The
 * default listener does nothing, so callers assign their own to hear changes. getStatus queries
 * the activity manager and the last battery broadcast on every call.
 */
package settings;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.tencent.mmkv.MMKV;

import app.optimizer.OptimizerStatusHolder;

/**
 * Settings of the memory optimizer. forceEnableMode turns the optimizer on whatever else is set;
 * the listener hears each change. getStatus reads memory and battery now.
 */
public final class OptimizerSettings {
    public interface SettingsListener {
        void onSettingsChanged();
    }

    private final Context context;
    public final MMKV preferences = MMKV.mmkvWithID("optimizer_settings");
    public boolean forceEnableMode;
    public SettingsListener listener = new SettingsListener() {
        @Override
        public void onSettingsChanged() {
        }
    };

    public OptimizerSettings(Context context) {
        this.context = context;
        this.forceEnableMode = this.preferences.getBoolean("force_enable_mode", false);
    }

    public OptimizerStatusHolder getStatus() {
        ActivityManager manager = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        // Registering a null receiver for the sticky battery broadcast returns its last intent
        // without subscribing. The result is null if none was sent yet, which leaves level -1 and
        // charging false.
        Intent battery = this.context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = -1;
        boolean charging = false;
        if (battery != null) {
            int raw = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            // Integer division to percent: raw 45 of scale 50 gives 90, and 1 of 3 gives 33. A
            // missing level (-1) or a scale of 0 passes the raw value through.
            level = scale > 0 && raw >= 0 ? raw * 100 / scale : raw;
            // Any nonzero plug type counts as charging.
            charging = battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
        }
        return new OptimizerStatusHolder(info.totalMem, info.availMem, level, charging);
    }
}
