package app.updatelog;

import providers.AppDatabaseProvider;

/**
 * Wraps the update log statements. The instance, lock and executor fields are static and shared
 * process-wide.
 */
public final class UpdateLogRepository
{
    public static final AppDatabaseProvider executor;
    public static final Object lock;
    public static UpdateLogRepository instance;
    public final UpdateLogStatements daos;
    
    static {
        executor = new AppDatabaseProvider(16, 0);
        lock = new Object();
    }
    
    public UpdateLogRepository(final UpdateLogStatements daos) {
        this.daos = daos;
    }
}
