/*
 * Reads and writes one boolean in the MMKV store battery_settings, which counts as on when never
 * set. The singleton holds no state, so the context passed to getInstance is not used and each
 * call reads the store afresh.
 */
package feature;

import android.content.Context;

import com.tencent.mmkv.MMKV;

/**
 * Whether the battery and memory optimizer feature is on.
 */
public final class FeatureManager {
    private static FeatureManager instance;

    private FeatureManager() {
    }

    public static synchronized FeatureManager getInstance(Context context) {
        if (instance == null) {
            instance = new FeatureManager();
        }
        return instance;
    }

    public boolean isEnabled() {
        return MMKV.mmkvWithID("battery_settings").getBoolean("optimizer_enabled", true);
    }

    public void setEnabled(boolean enabled) {
        MMKV.mmkvWithID("battery_settings").putBoolean("optimizer_enabled", enabled);
    }
}
