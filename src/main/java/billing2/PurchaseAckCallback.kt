/*
 * Handles the first result of a Play Billing acknowledge or consume call for one purchase.
 * Response code 0 runs successCallback. Any other code is logged, and if BillingManager has a
 * client, the same request is resent using the token from the original params. That resend uses a
 * PurchaseRetryCallback, which ends in either successCallback or failedCallback. This class never
 * calls failedCallback itself, and when there is no client neither callback runs.
 */
package billing2

import app.Utils
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase

/**
 * params must be AcknowledgePurchaseParams for acknowledge and ConsumeParams for consume. Any other type
 * throws ClassCastException at the cast.
 */
class PurchaseAckCallback(private val purchase: Purchase,
                          private val successCallback: () -> Any?,
                          private val params: Any,
                          private val failedCallback: (code: Int) -> Unit
) : AcknowledgePurchaseResponseListener, ConsumeResponseListener {

    override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
        // The cast runs before the response code is checked, so params of the wrong type fail even
        // when the call succeeded.
        val acknowledgeparams = params as AcknowledgePurchaseParams
        val purchaseToken = acknowledgeparams.purchaseToken
        // A response code of 0 is BillingResponseCode.OK in the Play Billing library.
        if (billingResult.responseCode == 0) {
            "acknowledge ${purchase.orderId} succeed.".let {
                Utils.logNoticeTagged("TMMSBillingManager", it)
                BillingManager.logger.log(it)
            }
            successCallback()
        } else {
            "acknowledge ${purchase.orderId} failed (${billingResult.responseCode}, retry...".let {
                Utils.logNoticeTagged("TMMSBillingManager", it)
                BillingManager.logger.log(it)
            }
            // Only one retry is made, because PurchaseRetryCallback reports failure instead of
            // retrying again.
            BillingManager.billingClient?.let {
                // requireNotNull throws IllegalArgumentException with this message when the
                // original params carry no token.
                requireNotNull(purchaseToken) { "Purchase token must be set" }
                val retryParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build()
                it.acknowledgePurchase(
                    retryParams,
                    PurchaseRetryCallback(purchase, successCallback, failedCallback)
                )
            }
        }
    }

    /**
     * Does the same as onAcknowledgePurchaseResponse but for consume. The message argument is not
     * used.
     */
    override fun onConsumeResponse(billingResult: BillingResult, message: String) {
        val consumeparams = params as ConsumeParams
        val purchaseToken = consumeparams.purchaseToken
        if (billingResult.responseCode == 0) {
            "consume ${purchase.orderId} succeed.".let {
                Utils.logNoticeTagged("TMMSBillingManager", it)
                BillingManager.logger.log(it)
            }
            successCallback()
        } else {
            "consume ${purchase.orderId} failed (${billingResult.responseCode}, retry...".let {
                Utils.logNoticeTagged("TMMSBillingManager", it)
                BillingManager.logger.log(it)
            }
            BillingManager.billingClient?.let {
                requireNotNull(purchaseToken) { "Purchase token must be set" }
                val retryParams = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build()
                // The consume retry is sent with a freshly built ConsumeParams that contains only
                // the token.
                it.consumeAsync(
                    retryParams,
                    PurchaseRetryCallback(purchase, successCallback, failedCallback)
                )
            }
        }
    }
}
