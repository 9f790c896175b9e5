/*
 * Receives IntEvent on an EventBus background thread and passes its value, widened to Long, to
 * durationHandlerB from PermissionCheckLambda.
 */
package app.events

import app.eventtypes.IntEvent
import org.greenrobot.eventbus.Subscribe
import app.permission.PermissionCheckLambda
import org.greenrobot.eventbus.ThreadMode

class IntEventSubscriber {

    val callback: (Long) -> Any? = PermissionCheckLambda.durationHandlerB

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onMessageEvent(event: IntEvent) {
        callback(event.value.toLong())
    }
}
