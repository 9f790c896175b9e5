/*
 * Lists trusted Wi-Fi networks newest first as LiveData that Room refreshes on TrustedWifi
 * changes, and queues inserts on the store's single executor; both paths reach the store through
 * the lazily created network use case.
 */
package app.history;

import androidx.lifecycle.ViewModel;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.lifecycle.LiveData;

import app.data.store.DaoWriteTask;
import app.data.store.WifiDao;
import app.data.store.WifiStore;

import app.network.NetworkUtils;

import data.wifi.WifiUseCase;

/**
 * ViewModel for trusted Wi-Fi networks.
 */
public final class TrustedWifiViewModel extends ViewModel {

    public final LiveData trustedWifi;

    public TrustedWifiViewModel() {
        // Reading the lazy value creates the use case on first access and reuses it afterwards.
        WifiDao dao =
                ((WifiUseCase) NetworkUtils.networkInfoLazy.getValue()).wifiRepository.dao;
        // No placeholders in the SQL, so zero bind arguments.
        RoomSQLiteQuery query =
                RoomSQLiteQuery.acquire("SELECT * FROM TrustedWifi ORDER BY DateCreated DESC", 0);
        String[] tables = {"TrustedWifi"};
        // The lambda captures the acquired query and reruns readTrustedWifi each time the table is
        // invalidated.
        this.trustedWifi =
                ((RoomDatabase) dao.database)
                        .getInvalidationTracker()
                        .createLiveData(tables, false, () -> dao.readTrustedWifi(query));
    }

    /** Runs a write task for the given network on the store's executor. */
    public static void insertWifi(String ssid) {
        WifiStore repo = ((WifiUseCase) NetworkUtils.networkInfoLazy.getValue()).wifiRepository;
        // Returns at once; the write runs later on the executor, so callers cannot assume the row
        // exists when this method returns.
        repo.helper.singleExecutor.execute(new DaoWriteTask(0, repo, ssid));
    }
}
