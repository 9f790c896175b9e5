/*
 * Holds one EventBus for the process and hands out SupervisorJobs for owners to pass to
 * EventBus.subscribe. Cancelling such a job ends every subscription made with it. A failing
 * handler does not cancel sibling subscriptions under the same supervisor job.
 */
package events

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob

/**
 * The app-wide event bus, and the jobs that screens and services tie their subscriptions to: a
 * new job per owner, cancelled when the owner goes away.
 */
object CoroutineScopes {
    private val appBus = EventBus()

    @JvmStatic
    fun getEventBus(): EventBus = appBus

    @JvmStatic
    fun newJob(): CompletableJob = SupervisorJob()

    @JvmStatic
    fun cancel(job: Job) = job.cancel()
}
