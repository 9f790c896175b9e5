/*
 * Logs a retry attempt for a failed license-set event, waits one second, then launches a new
 * LicenseFailedCoroutine for the same event on the main dispatcher in the scope returned by
 * n_2.c().
 */
package billing2

import app.Utils
import com.google.gson.internal.n_2
import com.pelsavio.tmmssuite.service.BillingSetLicenseFailedEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

suspend fun instantRetry(curRetryTimes: Int, event: BillingSetLicenseFailedEvent) {
    "do instant retry x${curRetryTimes} for ${event.orderId}".let {
        Utils.logNoticeTagged("TMMSBillingManager", it)
        BillingManager.logger.log(it)
    }
    delay(1000L)
    // The retry is launched rather than awaited, so instantRetry returns without waiting for it to
    // finish.
    n_2.c().launch(Dispatchers.Main) { LicenseFailedCoroutine(event, null).invokeSuspend(Unit) }
}
