package billing2

import app.Utils
import billingapi.AcknowledgeListener
import billingapi.BillingResponse
import billingapi.ConsumeListener
import billingapi.ConsumeTokenParams
import billingapi.TokenParams
import com.android.billingclient.api.Purchase

/**
 * params must be TokenParams for acknowledge and ConsumeTokenParams for consume. Any other type
 * throws ClassCastException at the cast.
 */
class PurchaseAckCallback(private val purchase: Purchase,
                          private val successCallback: () -> Unit,
                          private val params: Any,
                          private val failedCallback: (code: Int) -> Unit
) : AcknowledgeListener, ConsumeListener {

    override fun onAcknowledged(billingResult: BillingResponse) {
        val acknowledgeparams = params as TokenParams
        val purchaseToken = acknowledgeparams.purchaseToken
        // Response code 0 is success. Any other code leads to one retry with the same purchase
        // token.
        if (billingResult.responseCode == 0) {
            "acknowledge ${purchase.a()} succeed.".let {
                Utils.logNoticeTagged("TMMSBillingManager", it)
                BillingManager.logger.log(it)
            }
            successCallback()
        } else {
            "acknowledge ${purchase.a()} failed (${billingResult.responseCode}, retry...".let {
                Utils.logNoticeTagged("TMMSBillingManager", it)
                BillingManager.logger.log(it)
            }
            // With no billingClient there is no retry, and neither callback is called.
            BillingManager.billingClient?.let {
                // A null token throws IllegalArgumentException instead of retrying.
                requireNotNull(purchaseToken) { "Purchase token must be set" }
                val retryParams = TokenParams(0)
                retryParams.purchaseToken = purchaseToken
                // The retry callback passes failures on instead of retrying again, so there is at
                // most one retry.
                it.acknowledge(
                    retryParams,
                    PurchaseRetryCallback(purchase, successCallback, failedCallback)
                )
            }
        }
    }

    override fun onConsumed(billingResult: BillingResponse, message: String) {
        val consumeparams = params as ConsumeTokenParams
        val purchaseToken = consumeparams.purchaseToken
        // Same rule as acknowledge: 0 is success, and any other code triggers one retry carrying
        // only the token.
        if (billingResult.responseCode == 0) {
            "consume ${purchase.a()} succeed.".let {
                Utils.logNoticeTagged("TMMSBillingManager", it)
                BillingManager.logger.log(it)
            }
            successCallback()
        } else {
            "consume ${purchase.a()} failed (${billingResult.responseCode}, retry...".let {
                Utils.logNoticeTagged("TMMSBillingManager", it)
                BillingManager.logger.log(it)
            }
            BillingManager.billingClient?.let {
                requireNotNull(purchaseToken) { "Purchase token must be set" }
                val retryParams = TokenParams(0)
                retryParams.purchaseToken = purchaseToken
                it.consume(
                    retryParams,
                    PurchaseRetryCallback(purchase, successCallback, failedCallback)
                )
            }
        }
    }
}
