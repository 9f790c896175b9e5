/*
 * Receives ScanTimeEvent on an EventBus background thread and hands its Long value, unchanged, to
 * durationHandlerA from PermissionCheckLambda.
 */
package app.events

import app.eventtypes.ScanTimeEvent
import org.greenrobot.eventbus.Subscribe
import app.permission.PermissionCheckLambda
import org.greenrobot.eventbus.ThreadMode

class LongEventSubscriber {

    val callback: (Long) -> Any? = PermissionCheckLambda.durationHandlerA

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onMessageEvent(event: ScanTimeEvent) {
        val duration = event.value
        callback(duration)
    }
}
