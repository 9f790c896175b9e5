/*
 * Turns a cross-monitor response into a stored setup status in SssStatus.store, then posts a
 * PowerSipper event.
 */
package sss

import app.Utils
import events.CoroutineScopes
import events.EventBus

object CrossResponseHandler : (DwmCrossResponseEvent) -> Unit {

    private const val TAG = "TMMS_SSS"

    override fun invoke(event: DwmCrossResponseEvent) {
        Utils.logNoticeTagged(TAG, "DwmCrossResResponseEvent received")
        val response = event.result

        SssStatus.store.encode(
            "ids_setup_status",
            when {
                // Create time zero or less, or equal to modify time, stores 1; otherwise 2, e.g.
                // create 5 and modify 9 store 2.
                response.create_time <= 0 || response.create_time == response.modify_time -> 1
                else -> 2
            }
        )

        EventBus.post(CoroutineScopes.getEventBus(), PowerSipper())
    }
}
