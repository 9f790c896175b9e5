/*
 * Keeps one process-wide WifiStore over the Room database wifi.db, pairing its WifiDao with the
 * shared TaskExecutors. getWifiRepository builds the instance lazily with double-checked locking
 * on LOCK. The volatile INSTANCE lets other threads see the fully built object.
 */
package app.data.store;

import android.content.Context;

import androidx.room.Room;

import app.worker.TaskExecutors;

import java.util.ArrayList;

import wifi.ScanRecord;

public final class WifiStore {
    public static final String TAG = WifiStore.class.getSimpleName();
    public static volatile WifiStore INSTANCE;
    public static final Object LOCK = new Object();
    public final WifiDao dao;
    public final TaskExecutors helper;

    public WifiStore(WifiDao wifiDao, TaskExecutors taskExecutors) {
        this.dao = wifiDao;
        this.helper = taskExecutors;
    }

    /** The Wi-Fi checker's store (wifi.db), made once. */
    public static WifiStore getWifiRepository(Context context) {
        if (INSTANCE == null) {
            synchronized (LOCK) {
                if (INSTANCE == null) {
                    // Uses the application context so the database keeps no reference to the
                    // caller's context. Calls after the first ignore their context argument.
                    WifiDataBase db = Room.databaseBuilder(context.getApplicationContext(), WifiDataBase.class, "wifi.db").build();
                    INSTANCE = new WifiStore(db.getWifiDao(), TaskExecutors.getInstance());
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Runs synchronously on the caller's thread.
     */
    public ArrayList<ScanRecord> getWifiHistorySince(long since) {
        return dao.getWifiHistorySince(since);
    }
}
