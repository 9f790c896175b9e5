package app.scheduler;

import lazyinit.DispatcherHolder;
import lazyinit.LazyFactory;

import providers.SchedulerProviders;

/**
 * Shared dispatcher holders, created once when this class initializes and reused across the
 * process.
 */
public abstract class SchedulerRegistry {

    public static final DispatcherHolder primaryScheduler = LazyFactory.create(SchedulerProviders.PRIMARY);

    public static final DispatcherHolder secondaryScheduler = LazyFactory.create(SchedulerProviders.SECONDARY);
}
