/*
 * Bridges ContentObserver callbacks into a flow's producer. trySend never suspends, so a change is
 * dropped when the channel is full or closed, and the handler thread is never blocked.
 */
package observers

import android.database.ContentObserver
import android.os.Handler
import kotlinx.coroutines.channels.ProducerScope

/**
 * A content observer that sends each change into a flow's channel (kind 2: media store images).
 */
class ChannelContentObserver(
    private val scope: ProducerScope<Unit>,
    handler: Handler,
    private val kind: Int
) : ContentObserver(handler) {
    override fun onChange(selfChange: Boolean) {
        scope.trySend(Unit)
    }
}
