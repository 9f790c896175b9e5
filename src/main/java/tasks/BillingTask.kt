/*
 * The caller packs the arguments for kind 1 or 2 into the untyped a, b and c, and invoke casts
 * them back. Mismatched types throw ClassCastException, and any kind other than 1 is treated as 2.
 */
package tasks

import billing2.BillingManager
import billing2.ResultDispatcher
import billing2.SkuDetailsCollector
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref

/**
 * A billing call that BillingManager runs once the client is ready, selected by [kind]:
 * - 1: queries the details of the SKUs in [a] (a List<String>) as subscriptions and as one-time
 *   products; the two answers go as one list to the listener [c], or to the one registered under
 *   the caller id [b].
 * - 2: queries the details for the SkuDetailsParams [a] and launches the purchase flow from the
 *   activity [b] (a WeakReference) for the item type [c].
 */
class BillingTask(private val kind: Int, private val a: Any?, private val b: Any?, private val c: Any?) : () -> Unit {

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        // Throws if the client is null, so this must run only after BillingManager has created it.
        val client = BillingManager.billingClient!!
        when (kind) {
            1 -> {
                val skus = a as List<String>
                val callerId = b as String?
                val listener = c as SkuDetailsResponseListener
                // Both collectors share the two flags and the list, receive the flags in swapped
                // order, and get an index (0 for subscriptions, 1 for in-app), so the two
                // asynchronous answers can be combined.
                val isSubsGot = Ref.BooleanRef()
                val isInAppGot = Ref.BooleanRef()
                val collected = ArrayList<SkuDetails>()
                // Both queries start at once with the same SKU list, and the answers may arrive in
                // either order.
                client.querySkuDetailsAsync(
                    SkuDetailsParams.newBuilder().setSkusList(skus).setType(BillingClient.SkuType.SUBS).build(),
                    SkuDetailsCollector(isSubsGot, isInAppGot, callerId, listener, collected, 0)
                )
                client.querySkuDetailsAsync(
                    SkuDetailsParams.newBuilder().setSkusList(skus).setType(BillingClient.SkuType.INAPP).build(),
                    SkuDetailsCollector(isInAppGot, isSubsGot, callerId, listener, collected, 1)
                )
            }
            else -> {
                // Only the details query runs here; the purchase flow is left to ResultDispatcher
                // case 0, which gets the weak activity reference and the item type.
                client.querySkuDetailsAsync(
                    a as SkuDetailsParams,
                    ResultDispatcher(0, b as WeakReference<*>, c as String)
                )
            }
        }
    }
}
