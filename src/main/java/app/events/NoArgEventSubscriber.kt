/*
 * Runs the constructor-supplied callback on a background thread for each posted NoArgEvent,
 * ignoring the event's contents.
 */
package app.events

import app.eventtypes.NoArgEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NoArgEventSubscriber(val callback: () -> Unit) {

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onMessageEvent(event: NoArgEvent) {
        callback()
    }
}
