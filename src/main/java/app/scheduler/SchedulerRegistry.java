/*
 * Holds two lazily built schedulers; each is created by its SchedulerProviders initializer on
 * first access and then reused.
 */
package app.scheduler;

import kotlin.Lazy;
import kotlin.LazyKt;

import providers.SchedulerProviders;

public abstract class SchedulerRegistry {

    public static final Lazy primaryScheduler = LazyKt.lazy(SchedulerProviders.PRIMARY);

    public static final Lazy secondaryScheduler = LazyKt.lazy(SchedulerProviders.SECONDARY);
}
