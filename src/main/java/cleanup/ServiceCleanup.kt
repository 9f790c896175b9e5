/*
 * Clears references held in static fields so that nothing started for the service keeps running or
 * stays reachable.
 */
package cleanup

import app.scan.check.AppCheckManager
import app.worker.AppFlags
import com.pelsavio.tmmssuite.consumer.MainService

/**
 * Stops what MainService started for pay guard when the service goes away.
 */
object ServiceCleanup {
    @JvmStatic
    fun release() {
        // With no billing manager the method returns here, leaving the executors below untouched.
        val manager = MainService.billingManager ?: return
        synchronized(manager) {
            if (manager.listener != null) {
                AppFlags.record("BillingSecurityManager")
                manager.listener = null
            }
            val receiver = manager.dialog
            if (receiver != null) {
                try {
                    // unregisterReceiver throws IllegalArgumentException for an unregistered
                    // receiver; that is ignored so the field is still cleared.
                    manager.context.applicationContext.unregisterReceiver(receiver)
                } catch (e: IllegalArgumentException) {
                    // not registered
                }
                manager.dialog = null
            }
        }
        // shutdown lets tasks already submitted finish but accepts no new ones.
        MainService.scheduledExecutor?.shutdown()
        MainService.scheduledExecutor = null
        AppCheckManager.executor = null
    }
}
