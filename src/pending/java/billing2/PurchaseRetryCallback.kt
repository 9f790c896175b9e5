package billing2

import app.Utils
import billingapi.AcknowledgeListener
import billingapi.BillingResponse
import billingapi.ConsumeListener
import com.android.billingclient.api.Purchase

/**
 * The last attempt. Code 0 calls successCallback, and any other code goes to failedCallback with
 * that code.
 */
class PurchaseRetryCallback(
    private val purchase: Purchase,
    private val successCallback: () -> Unit,
    private val failedCallback: (code: Int) -> Unit
) : AcknowledgeListener, ConsumeListener {
    override fun onAcknowledged(billingResult: BillingResponse) {
        if (billingResult.responseCode == 0) {
            "acknowledge ${purchase.a()} retry succeed.".let {
                Utils.logNoticeTagged("TMMSBillingManager", it)
                BillingManager.logger.log(it)
            }
            successCallback()
        } else {
            // The failure is logged only to BillingManager.logger before the code is passed on.
            BillingManager.logger.log("acknowledge ${purchase.a()} failed after retry(${billingResult.responseCode})")
            failedCallback(billingResult.responseCode)
        }
    }

    override fun onConsumed(billingResult: BillingResponse, message: String) {
        if (billingResult.responseCode == 0) {
            "consume ${purchase.a()} retry succeed.".let {
                Utils.logNoticeTagged("TMMSBillingManager", it)
                BillingManager.logger.log(it)
            }
            successCallback()
        } else {
            BillingManager.logger.log("consume ${purchase.a()} failed after retry(${billingResult.responseCode})")
            failedCallback(billingResult.responseCode)
        }
    }
}
