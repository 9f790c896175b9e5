package app.data.store;

import app.worker.TaskExecutors;
import provider.AppDatabaseProvider;

public final class WifiStore {
    public static final AppDatabaseProvider DEFAULT_SETTINGS = new AppDatabaseProvider(23, 0);
    public static final String TAG = WifiStore.class.getSimpleName();
    /**
     * volatile, so a store assigned to INSTANCE on one thread is visible to other threads without
     * locking.
     */
    public static volatile WifiStore INSTANCE;
    public static final Object LOCK = new Object();
    public final WifiDao dao;
    public final TaskExecutors helper;

    public WifiStore(WifiDao wifiDao, TaskExecutors taskExecutors) {
        this.dao = wifiDao;
        this.helper = taskExecutors;
    }
}
