/*
 * Continues a license-success event once the purchase query answers. An Int argument is an error
 * code: it is logged and answered with an AccountEvent. A List argument is searched for the
 * purchase whose orderId matches the event. For that purchase, a ConfirmPurchaseHandler is built
 * with a new PurchaseResultCallback for the same event as its failure callback. The handler is fed
 * cached SkuDetails at once or, on a miss, through QueryPurchasesTask run via
 * BillingManager.runWhenReady. Arguments of any other type are ignored.
 */
package billing2

import androidx.lifecycle.u0_2
import app.Utils
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.pelsavio.tmmssuite.service.BillingSetLicenseSuccessEvent
import events.CoroutineScopes
import events.EventBus

class PurchaseResultCallback(private val event: BillingSetLicenseSuccessEvent):
    Function1<Any?, Unit> {

    override fun invoke(it: Any?) {
        when (it) {
            // called with the error code when the purchase can't be confirmed
            is Int -> {
                "can't confirm (${event.orderId}), err:${it}.".let {
                    Utils.logNoticeTagged("TMMSBillingManager", it)
                    BillingManager.logger.log(it)
                }
                EventBus.post(CoroutineScopes.getEventBus(), AccountEvent())
            }

            // should be List<Purchase>
            is List<*> -> {
                for (p in it) {
                    // The cast throws ClassCastException if any element checked before the match
                    // is not a Purchase.
                    val purchase = p as Purchase
                    if (purchase.orderId != event.orderId) {
                        continue
                    }
                    val successCallback = u0_2(event, 4)
                    val failedCallback = PurchaseResultCallback(event)
                    val sb = StringBuilder()
                    // Only the first product id of the purchase is used to look up SkuDetails.
                    if (purchase.products.isNotEmpty()) {
                        sb.append(purchase.products[0])
                    }
                    val sku = sb.toString()
                    val skuDetailsHandler = ConfirmPurchaseHandler(purchase, successCallback, failedCallback, true)
                    val details: SkuDetails? = BillingManager.skuDetailsCache[sku] as SkuDetails?
                    if (details != null) {
                        skuDetailsHandler.invoke(details)
                    } else {
                        @Suppress("UNCHECKED_CAST")
                        val handler = skuDetailsHandler as (Any?) -> Unit
                        BillingManager.runWhenReady(
                            action = QueryPurchasesTask(sku, handler, 0),
                            onFailed = CallbackAdapter(handler, 2)
                        )
                    }
                    // The loop stops after the first matching order, so a later entry with the
                    // same orderId is not handled.
                    break
                }
            }
        }
    }
}
