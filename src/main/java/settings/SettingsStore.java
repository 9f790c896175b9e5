/*
 * Wraps the "optimizer_settings" MMKV store, the same store OptimizerSettings uses, so keys
 * written here and there share one namespace. getInstance creates the single instance lazily while
 * holding the class lock, and storage and preferences point to the same object.
 */
package settings;

import android.content.Context;

import com.tencent.mmkv.MMKV;

/**
 * Settings of the battery saver (auto saver, smart Wi-Fi check and its intervals, keeping mobile
 * data on).
 */
public final class SettingsStore {
    public static final MMKV preferences = MMKV.mmkvWithID("optimizer_settings");
    private static SettingsStore instance;
    public final MMKV storage = preferences;

    private SettingsStore() {
    }

    public static synchronized SettingsStore getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsStore();
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return this.storage.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        this.storage.putBoolean(key, value);
    }
}
