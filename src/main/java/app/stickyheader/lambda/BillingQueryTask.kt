package app.stickyheader.lambda

import billing2.BillingManager
import billing2.SkuDetailsCollector
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

/**
 * Billing SKU queries run once the billing client is ready, by kind:
 * - 1: [payload] the SKU ids, [extra] the caller's key, [tag] the listener: the ids are asked for
 *   as subscriptions and as in-app products, and the listener gets both answers together
 *   (SkuDetailsCollector).
 * - any other: [payload] a SkuDetailsParams, [tag] the listener: one query.
 * The decompiled class also held unrelated lambdas (a sticky-header layout step and a certificate
 * pinning check) that nothing builds; they were left out.
 */
class BillingQueryTask(
    @JvmField val kind: Int,
    @JvmField val payload: Any?,
    @JvmField val extra: Any?,
    @JvmField val tag: Any?,
) : Lambda<Any?>(0), Function0<Any?> {
    override fun invoke(): Any? {
        val client = BillingManager.billingClient ?: return Unit
        when (kind) {
            1 -> {
                // Each query marks its own flag; the one answering second delivers the list.
                val subsDone = Ref.BooleanRef()
                val inappDone = Ref.BooleanRef()
                val results = ArrayList<SkuDetails>()
                val skus = (payload as List<*>).map { it as String }
                val key = extra as String?
                val listener = tag as SkuDetailsResponseListener
                client.querySkuDetailsAsync(
                    SkuDetailsParams.newBuilder().setSkusList(ArrayList(skus)).setType("subs").build(),
                    SkuDetailsCollector(subsDone, inappDone, key, listener, results, 0)
                )
                client.querySkuDetailsAsync(
                    SkuDetailsParams.newBuilder().setSkusList(ArrayList(skus)).setType("inapp").build(),
                    SkuDetailsCollector(inappDone, subsDone, key, listener, results, 1)
                )
            }
            else -> client.querySkuDetailsAsync(payload as SkuDetailsParams, tag as SkuDetailsResponseListener)
        }
        return Unit
    }
}
