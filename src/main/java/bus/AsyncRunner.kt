/*
 * run ignores context and posts to the bus that AppServiceLocator.getEventBus() returns, while
 * post delivers to whatever bus it is given.
 */
package bus

import android.content.Context
import events.EventBus
import services.AppServiceLocator

/** Hands an event to the background work, on the background bus (services.AppServiceLocator). */
object AsyncRunner {
    @JvmStatic
    fun run(context: Context, event: Any) {
        post(AppServiceLocator.getEventBus(), event)
    }

    @JvmStatic
    fun post(bus: EventBus, event: Any) {
        bus.post(event)
    }
}
