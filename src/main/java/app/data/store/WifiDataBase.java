/*
 * Declares the Wi-Fi checker Room database; the generated subclass supplies getWifiDao.
 */
package app.data.store;

import androidx.room.RoomDatabase;

/**
 * Room database of the Wi-Fi checker: wifi_history and TrustedWifi.
 */
public abstract class WifiDataBase extends RoomDatabase {
    public abstract WifiDao getWifiDao();
}
