/*
 * Holds the billing-app DAO and the unknown-app DAO as one process-wide repository, and the delete
 * coroutines take their DAOs from it.
 */
package app.billing;

import store.DefaultStore;

import billing.BillingAppDao;

public final class AppDataRepository {

    public final BillingAppDao database;

    public final UnknownAppDao unknownAppDao;

    public static final DefaultStore DEFAULT_ARGS = new DefaultStore(13, 0);

    public static final String TAG = AppDataRepository.class.getSimpleName();

    public static volatile AppDataRepository instance;

    public AppDataRepository(BillingAppDao clickListenerWrapper, UnknownAppDao unknownAppDao) {
        this.database = clickListenerWrapper;
        this.unknownAppDao = unknownAppDao;
    }

    /** The one repository, made from the first caller's DAOs. */
    public static AppDataRepository getInstance(BillingAppDao billingAppDao, UnknownAppDao unknownAppDao) {
        // The check outside the lock skips locking once the instance exists, and the check inside
        // stops two racing first callers from each building one.
        if (instance == null) {
            synchronized (AppDataRepository.class) {
                if (instance == null) {
                    instance = new AppDataRepository(billingAppDao, unknownAppDao);
                }
            }
        }
        return instance;
    }
}
