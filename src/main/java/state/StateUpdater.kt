/*
 * Each update call posts a fresh EvriVoEvent on the default EventBus, so its subscribers can
 * recount.
 */
package state

import app.listener.EvriVoEvent
import org.greenrobot.eventbus.EventBus

/** The pay guard's apps changed: the result screens recount their issues. */
object StateUpdater {
    @JvmStatic
    fun update() {
        EventBus.getDefault().post(EvriVoEvent())
    }
}
