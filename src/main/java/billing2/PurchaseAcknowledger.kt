/*
 * Sends one acknowledge or consume request for a purchase to the shared
 * BillingManager.billingClient, with mode choosing which. ConfirmPurchaseHandler hands this task
 * to BillingManager.runWhenReady, using mode 1 for in-app consumes and 0 for acknowledges. The
 * billing response, the params, onAcknowledged and onError all go to PurchaseAckCallback.
 */
package billing2

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.ConsumeParams

import com.android.billingclient.api.Purchase

/**
 * Acknowledges or consumes a purchase, selected by [mode]:
 * - mode 0: acknowledges the purchase. If it is already acknowledged, this is logged and
 *   [onAcknowledged] is invoked directly.
 * - other modes: consumes the purchase.
 * Nothing is sent while no billing client is available. The billing response is handled by
 * [PurchaseAckCallback].
 */
class PurchaseAcknowledger(
    private val purchase: Purchase,
    private val onAcknowledged: () -> Any?,
    private val onError: (Any?) -> Unit,
    private val mode: Int,
) : () -> Unit {
    override fun invoke() {
        when (mode) {
            0 -> {
                if (!purchase.isAcknowledged) {
                    val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
                    val billingClient = BillingManager.billingClient
                    // With a null billingClient the request is dropped silently, and neither
                    // onAcknowledged nor onError is called.
                    if (billingClient != null) {
                        val purchaseToken = acknowledgePurchaseParams.purchaseToken
                        if (purchaseToken != null) {
                            val params = acknowledgePurchaseParams
                            billingClient.acknowledgePurchase(
                                params,
                                PurchaseAckCallback(purchase, onAcknowledged, acknowledgePurchaseParams, onError)
                            )
                        } else {
                            // This throws out of invoke itself rather than reporting through
                            // onError.
                            throw IllegalArgumentException("Purchase token must be set")
                        }
                    }
                } else {
                    BillingManager.logger.log("${purchase.orderId} already acknowledged.")
                    // An already acknowledged purchase skips the billing round trip and goes
                    // straight to the success path, without PurchaseAckCallback.
                    onAcknowledged()
                }
            }
            else -> {
                // Unlike mode 0, consuming does not check isAcknowledged first, so every purchase
                // routed here is sent to consumeAsync.
                val consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
                val billingClient2 = BillingManager.billingClient
                if (billingClient2 != null) {
                    val purchaseToken = consumeParams.purchaseToken
                    if (purchaseToken != null) {
                        val consumeParams2 = consumeParams
                        billingClient2.consumeAsync(
                            consumeParams2,
                            PurchaseAckCallback(purchase, onAcknowledged, consumeParams, onError)
                        )
                    } else {
                        throw IllegalArgumentException("Purchase token must be set")
                    }
                }
            }
        }
    }
}
