/*
 * Runs as a plain () -> Unit. invoke starts the SUBS query, and only that query's callback starts
 * the INAPP query, so the two never overlap and a SUBS failure means INAPP is never asked. Every
 * outcome goes through deliver on Dispatchers.Main, so callback must accept either a
 * List<Purchase> or an Int.
 */
package billing2

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryPurchasesParams
import com.google.gson.internal.n_2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Asks Play for the account's purchases, subscriptions first and then one-time products, and
 * hands them to callback on the main thread as one List<Purchase>. A failed query hands its
 * response code (an Int) instead.
 */
class QueryPurchasesAction(
    private val callerId: String?,
    private val callback: Function1<*, *>,
    private val mode: Int,
) : () -> Unit {

    /**
     * The cast does not check callback's parameter type at run time, so a callback that handles
     * only one of the two value types fails inside its own body.
     */
    @Suppress("UNCHECKED_CAST")
    private fun deliver(value: Any) {
        n_2.c().launch(Dispatchers.Main) {
            (callback as Function1<Any?, Any?>).invoke(value)
        }
    }

    override fun invoke() {
        // billingClient must be set before invoke, or the !! throws NullPointerException here.
        val client = BillingManager.billingClient!!
        client.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()
        ) { subsResult, subs ->
            if (subsResult.responseCode != BillingClient.BillingResponseCode.OK) {
                deliver(subsResult.responseCode)
                // Returning here ends the action, so the INAPP query never starts after a failed
                // SUBS query.
                return@queryPurchasesAsync
            }
            client.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build()
            ) { inAppResult, inApp ->
                if (inAppResult.responseCode != BillingClient.BillingResponseCode.OK) {
                    deliver(inAppResult.responseCode)
                } else {
                    // Subscriptions come first, then in-app items, with nothing deduplicated: 2
                    // subscriptions and 1 in-app purchase give a 3-item list, and two empty
                    // answers give an empty list rather than a code.
                    val all = ArrayList<Purchase>(subs)
                    all.addAll(inApp)
                    deliver(all)
                }
            }
        }
    }
}
