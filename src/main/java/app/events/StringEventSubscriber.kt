/*
 * Passes each StringEvent received on a background thread to marsErrorHandler as the event's
 * toString() text, not as one of its fields.
 */
package app.events

import app.eventtypes.StringEvent
import org.greenrobot.eventbus.Subscribe
import app.permission.PermissionCheckLambda
import org.greenrobot.eventbus.ThreadMode

class StringEventSubscriber {

    val callback: (String) -> Any? = PermissionCheckLambda.marsErrorHandler

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onMessageEvent(event: StringEvent) {
        callback(event.toString())
    }
}
