/*
 * Lazily created singleton that holds Wi-Fi reminder and closer settings loaded from app
 * preferences. setWifiCloser updates the field and the stored value together.
 */
package app.optimizer;

import preferences.AppPreferences;

public final class WifiSettings {
    public static WifiSettings instance;

    public boolean wifiReminder;
    public int wifiCloser;

    public WifiSettings() {
        wifiReminder = true;
        // Defaults are set first, so a missing stored value falls back to reminder on and closer
        // 0.
        wifiCloser = 0;
        wifiCloser = AppPreferences.store.getInt("wifi_closer", wifiCloser);
        wifiReminder = AppPreferences.getBoolean("wifi_reminder", true);
    }

    public final void setWifiCloser(int closer) {
        wifiCloser = closer;
        AppPreferences.store.putInt("wifi_closer", closer);
    }

    public static synchronized WifiSettings getInstance() {
        synchronized (WifiSettings.class) {
            // Creation happens under the class lock, so concurrent first calls share a single
            // instance.
            if (instance == null) {
                instance = new WifiSettings();
            }
            return instance;
        }
    }
}
