/*
 * For kind 25, each SIM state broadcast removes any pending run of the service's task and posts it
 * again, so a burst of changes leaves one run queued. Holding the handler's lock keeps the remove
 * and the post together. Other kinds ignore the broadcast.
 */
package sim

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.pelsavio.tmmssuite.consumer.MainService

/**
 * Hears SIM state changes for its owner. Kind 25 (MainService) runs the service's SIM watch.
 */
class SimStateListener(@JvmField val owner: Any, @JvmField val kind: Int) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (kind == 25) {
            val service = owner as MainService
            synchronized(service.handler) {
                service.handler.removeCallbacks(service.task)
                service.handler.post(service.task)
            }
        }
    }
}
