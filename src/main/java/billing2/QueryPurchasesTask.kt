package billing2

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams

import java.util.ArrayList

import kotlin.jvm.internal.Ref

/**
 * A SKU details query task, selected by [mode]:
 * - mode 0: queries the SKU details for [sku] and passes the first match (or null) to [callback].
 * - other modes: registers [callback] under [sku] (when it is not empty), then queries the "subs"
 *   and the "inapp" SKU details; both results are collected into one shared list by two
 *   [SkuDetailsCollector]s.
 */
class QueryPurchasesTask(
    private val sku: String?,
    private val callback: (Any?) -> Unit,
    private val mode: Int,
) : () -> Unit {
    override fun invoke() {
        when (mode) {
            0 -> BillingManager.querySkuDetails(null, listOfNotNull(sku), QueryResultListener(callback, 0))
            else -> {
                if (!sku.isNullOrEmpty()) {
                    // A null or empty sku registers nothing, but both queries still run.
                    BillingManager.skuListeners[sku] = QueryResultListener(callback, 0)
                }
                // Both collectors share these flags and the list, and the one that finishes second
                // delivers the result.
                val mIsSubsGot = Ref.BooleanRef()
                val mIsInAppGot = Ref.BooleanRef()
                val skus = ArrayList<SkuDetails>()
                // A billing client is required; `!!` throws NullPointerException before any query
                // is sent.
                val billingClient = BillingManager.billingClient!!
                billingClient.querySkuDetailsAsync(
                    SkuDetailsParams.newBuilder().setSkusList(listOfNotNull(sku)).setType(BillingClient.SkuType.SUBS).build(),
                    SkuDetailsCollector(mIsSubsGot, mIsInAppGot, sku, QueryResultListener(callback, 0), skus, 0)
                )
                val billingClient2 = BillingManager.billingClient!!
                // The flags are passed swapped, so this collector marks mIsInAppGot and waits on
                // mIsSubsGot.
                billingClient2.querySkuDetailsAsync(
                    SkuDetailsParams.newBuilder().setSkusList(listOfNotNull(sku)).setType(BillingClient.SkuType.INAPP).build(),
                    SkuDetailsCollector(mIsInAppGot, mIsSubsGot, sku, QueryResultListener(callback, 0), skus, 1)
                )
            }
        }
    }
}
