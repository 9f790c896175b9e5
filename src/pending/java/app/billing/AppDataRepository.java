package app.billing;

import store.DefaultStore;

/**
 * Holds the two DAOs the delete coroutines use; instance is volatile so all threads see its latest
 * value.
 */
public final class AppDataRepository {

    public final ClickListenerWrapper database;

    public final UnknownAppDao unknownAppDao;

    public static final DefaultStore DEFAULT_ARGS = new DefaultStore(13, 0);

    public static final String TAG = AppDataRepository.class.getSimpleName();

    public static volatile AppDataRepository instance;

    public AppDataRepository(ClickListenerWrapper clickListenerWrapper, UnknownAppDao unknownAppDao) {
        this.database = clickListenerWrapper;
        this.unknownAppDao = unknownAppDao;
    }
}
