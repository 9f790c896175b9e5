package billing2

import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails

import app.Utils

/**
 * Handles the SKU details lookup for a purchase being confirmed.
 * When SKU details were found and the purchase state is 1, the purchase is consumed (when
 * [autoRenew] is set and the purchase is not auto-renewing) or acknowledged, each through
 * [BillingManager.runWhenReady]. Otherwise the reason of the failed confirmation is logged.
 */
class ConfirmPurchaseHandler(
    private val purchase: Purchase,
    private val onSuccess: () -> Any?,
    private val onFailure: (Any?) -> Unit,
    private val autoRenew: Boolean,
) : (SkuDetails?) -> Unit {
    override fun invoke(skuDetails: SkuDetails?) {
        if (skuDetails != null) {
            // Only state 1 goes on; any other state is just logged and onFailure is never called.
            if (purchase.purchaseState == 1) {
                // Without a default, a missing "autoRenewing" entry reads as false, so with
                // autoRenew set such a purchase is consumed.
                if (autoRenew && !purchase.isAutoRenewing) {
                    val msg = "start consume IN-APP purchase ${purchase.orderId}."
                    Utils.logWarningTagged("TMMSBillingManager", msg)
                    BillingManager.logger.log(msg)
                    // Mode 1 makes PurchaseAcknowledger consume, and the CallbackAdapter in mode 1
                    // forwards an int result to onFailure.
                    BillingManager.runWhenReady(null, PurchaseAcknowledger(purchase, onSuccess, onFailure, 1), CallbackAdapter(onFailure, 1))
                } else {
                    val msg = "start acknowledge SUBS purchase ${purchase.orderId}."
                    Utils.logWarningTagged("TMMSBillingManager", msg)
                    BillingManager.logger.log(msg)
                    // Mode 0 acknowledges, or calls onSuccess directly if the purchase is already
                    // acknowledged.
                    BillingManager.runWhenReady(null, PurchaseAcknowledger(purchase, onSuccess, onFailure, 0), CallbackAdapter(onFailure, 0))
                }
            } else {
                val msg = "confirm ${purchase.orderId} failed, state not right, current is ${purchase.purchaseState}."
                Utils.logWarningTagged("TMMSBillingManager", msg)
                BillingManager.logger.log(msg)
            }
        } else {
            // This path does not call onFailure either.
            val msg = "confirm ${purchase.orderId} failed, skuDetails not found."
            Utils.logWarningTagged("TMMSBillingManager", msg)
            BillingManager.logger.log(msg)
        }
    }
}
