/*
 * Receives the result of the single acknowledge or consume retry sent by PurchaseAckCallback.
 * Response code 0 logs the result and runs successCallback. Any other code is logged and passed to
 * failedCallback, and no further retry is made.
 */
package billing2

import app.Utils
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase

class PurchaseRetryCallback(
    private val purchase: Purchase,
    private val successCallback: () -> Any?,
    private val failedCallback: (code: Int) -> Unit
) : AcknowledgePurchaseResponseListener, ConsumeResponseListener {
    override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
        if (billingResult.responseCode == 0) {
            "acknowledge ${purchase.orderId} retry succeed.".let {
                Utils.logNoticeTagged("TMMSBillingManager", it)
                BillingManager.logger.log(it)
            }
            successCallback()
        } else {
            // This failure is written only to BillingManager.logger, while the success path also
            // goes to Utils.logNoticeTagged.
            BillingManager.logger.log("acknowledge ${purchase.orderId} failed after retry(${billingResult.responseCode})")
            failedCallback(billingResult.responseCode)
        }
    }

    /**
     * The message argument is not used; the outcome depends only on the response code.
     */
    override fun onConsumeResponse(billingResult: BillingResult, message: String) {
        if (billingResult.responseCode == 0) {
            "consume ${purchase.orderId} retry succeed.".let {
                Utils.logNoticeTagged("TMMSBillingManager", it)
                BillingManager.logger.log(it)
            }
            successCallback()
        } else {
            BillingManager.logger.log("consume ${purchase.orderId} failed after retry(${billingResult.responseCode})")
            failedCallback(billingResult.responseCode)
        }
    }
}
