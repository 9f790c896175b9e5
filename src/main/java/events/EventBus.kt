/*
 * Broadcasts events to typed subscribers over one shared flow. post emits into the flow from any
 * thread. Each subscribe launches a coroutine on the main dispatcher that collects the flow and
 * passes only instances of its type, cast, to its handler. The companion's static forms let Java
 * callers reach the bus.
 */
package events

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/**
 * In-process event bus. post hands an event to every subscriber whose event type the event is an
 * instance of; handlers run on the main thread, in the order the events were posted. A
 * subscription lasts until the job it was made with is cancelled, or, made without one, for the
 * life of the process. Events posted while nobody listens are dropped.
 */
class EventBus {
    /**
     * The unbounded extra buffer lets tryEmit always succeed without suspending, so post never
     * blocks on slow subscribers. There is no replay, so a subscriber sees only events posted
     * after it started collecting.
     */
    private val events = MutableSharedFlow<Any>(extraBufferCapacity = Int.MAX_VALUE)

    fun post(event: Any) {
        events.tryEmit(event)
    }

    /**
     * UNDISPATCHED runs the coroutine at once on the calling thread until collect suspends. The
     * subscription is therefore live when subscribe returns, and an event posted right after is
     * not missed.
     */
    fun <T : Any> subscribe(job: Job?, eventType: Class<T>, handler: (T) -> Any?): Job =
        CoroutineScope(Dispatchers.Main.immediate + (job ?: processJob))
            .launch(start = CoroutineStart.UNDISPATCHED) {
                events.collect { event ->
                    if (eventType.isInstance(event)) handler(eventType.cast(event))
                }
            }

    companion object {
        /**
         * Parent for subscriptions made without a job; nothing here cancels it, so those
         * subscriptions live as long as the process.
         */
        private val processJob = SupervisorJob()

        @JvmStatic
        fun post(bus: EventBus, event: Any) = bus.post(event)

        @JvmStatic
        fun <T : Any> subscribe(bus: EventBus, job: Job?, eventType: Class<T>, handler: (T) -> Any?): Job =
            bus.subscribe(job, eventType, handler)
    }
}
