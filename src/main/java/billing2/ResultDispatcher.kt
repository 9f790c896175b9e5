/*
 * Routes the result of a Play Billing SKU-details query to one of five handlers, chosen by the
 * integer kind fixed at construction, so one listener type serves several query sites. Each
 * handler gets the BillingResult and a SKU list that may be null, plus a target and payload cast
 * from Any?. The purchase launch runs on the calling thread and needs BillingManager's shared
 * billingClient to exist by then. Every other path moves to the main thread, either through a
 * Handler post or through a coroutine launched from n_2.c() on Dispatchers.Main.
 */
package billing2

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import app.Utils
import app.chatbot.AppUtils
import callbacks.ProductInfoXCallback
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsResponseListener
import com.google.gson.internal.n_2
import com.pelsavio.tmmssuite.consumer.main.ui.ExtendProtection
import com.pelsavio.tmmssuite.consumer.main.ui.PurchaseJobHolder
import com.pelsavio.tmmssuite.consumer.main.ui.PurchasePresenter
import com.pelsavio.tmmssuite.consumer.main.ui.SkuCheckingCoroutine
import com.pelsavio.tmmssuite.consumer.main.ui.SubscriptionListCoroutine
import com.pelsavio.tmmssuite.service.ProductInfoItem
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Picks the handler by kind: 0 launches a purchase flow, 1 posts product info for
 * ExtendProtection, 2 fills intro prices, 3 shows the trial SKUs on the purchase page, and any
 * other kind shows the purchase page's SKU list. target and payload are cast to the types that
 * kind expects, so a mismatched pair throws ClassCastException inside onSkuDetailsResponse.
 */
class ResultDispatcher(val kind: Int, val target: Any?, val payload: Any?) : SkuDetailsResponseListener {
    override fun onSkuDetailsResponse(result: BillingResult, list: MutableList<SkuDetails>?) {
        when (kind) {
            // Generic casts are checked only against the raw type because of erasure. A
            // WeakReference to some other type, or a lambda with the wrong parameter types,
            // therefore fails later, where the value is used, rather than here.
            0 -> launchPurchaseFlowOnQuery(
                result,
                list,
                target as WeakReference<Activity>,
                payload as String
            )
            1 -> addInstalledApp(
                result,
                list,
                target as ExtendProtection,
                payload as Array<ProductInfoItem>
            )
            2 -> showIntroPrice(
                result,
                list,
                target as PurchaseJobHolder,
                payload as (priceTag: Pair<String, Double>, priceTag2: Pair<String, Double>) -> Unit
            )
            3 -> getSkuSuccessMsg(
                result,
                target as PurchasePresenter,
                list,
                payload as Context
            )
            else -> skuErrorMsg(
                result,
                target as PurchasePresenter,
                list,
                payload as MutableList<ProductInfoItem>
            )
        }
    }

    private fun launchPurchaseFlowOnQuery(result: BillingResult, skuDetailsList: MutableList<SkuDetails>?, activityRef: WeakReference<Activity>, skuType: String) {
        // Response code 0 is BillingResponseCode.OK. Any other code, or a null or empty list, is
        // logged with both facts and returns before anything is launched.
        if (result.responseCode != 0 || (skuDetailsList == null) || skuDetailsList.isEmpty()) {
            val msg = "purchase flow launch not successful, query sku failed. code:${result.responseCode}, sku-empty:${skuDetailsList == null || skuDetailsList.isEmpty()}"
            Utils.logNoticeTagged("TMMSBillingManager", msg)
            BillingManager.logger.log(msg)
            return
        }
        // If the activity has already been collected, the query result is dropped without logging.
        activityRef.get()?.let { activity ->
            val skuDetails = skuDetailsList[0]
            // The id may be null. In that case buildPurchaseParams sets no account id.
            val purchaseId = AppUtils.getAndroidIdHash()
            val buildMsg = "constructing buy intent for ${skuDetails.sku}, item-type:$skuType, purchase-id:$purchaseId"
            Utils.logNoticeTagged("TMMSBillingManager", buildMsg)
            BillingManager.logger.log(buildMsg)
            val purchaseParams = buildPurchaseParams(skuDetails, purchaseId)
            // The !! throws NullPointerException if BillingManager has no client at this point.
            val launchResult = BillingManager.billingClient!!.launchBillingFlow(activity, purchaseParams)
            val code = launchResult.responseCode
            // In BillingResponseCode, 1, 4 and 7 are USER_CANCELED, ITEM_UNAVAILABLE and
            // ITEM_ALREADY_OWNED. Only these are logged as failed launches. Every other code,
            // success included, returns without logging.
            if (code != 1 && code != 4 && code != 7) {
                return
            }
            val msg = "purchase flow launch not successful, code:$code"
            Utils.logNoticeTagged("TMMSBillingManager", msg)
            BillingManager.logger.log(msg)
        }
    }

    // The single SKU is bought with the purchase id as the obfuscated account id, which
    // onPurchasesUpdated checks against the current account.
    private fun buildPurchaseParams(skuDetails: SkuDetails, purchaseId: String?): BillingFlowParams {
        val builder = BillingFlowParams.newBuilder().setSkuDetails(skuDetails)
        if (purchaseId != null) {
            builder.setObfuscatedAccountId(purchaseId)
        }
        return builder.build()
    }

    private fun addInstalledApp(
        result: BillingResult,
        list: MutableList<SkuDetails>?,
        extendProtection: ExtendProtection,
        items: Array<ProductInfoItem>
    ) {
        try {
            // The callback runs later on the main thread. The catch covers only building and
            // posting it, not exceptions thrown while it runs.
            Handler(Looper.getMainLooper()).post(
                ProductInfoXCallback(
                    extendProtection, result, list, items, 3
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showIntroPrice(billingResult: BillingResult, skuDetailsList: MutableList<SkuDetails>?, purchaseJobHolder: PurchaseJobHolder, cb: (Pair<String, Double>, Pair<String, Double>) -> Unit) {
        if (billingResult.responseCode == 0) {
            // A successful query with no SKUs reports empty labels and 0.0 amounts for both plans
            // and leaves purchaseJobHolder unchanged.
            if (skuDetailsList == null || skuDetailsList.isEmpty()) {
                // notify callback with default value
                n_2.c().launch(Dispatchers.Main) {
                    cb(Pair("", 0.0), Pair("", 0.0))
                }
            } else {
                n_2.c().launch(Dispatchers.Main) {
                    // This flag is set before the list is indexed. A one-element list still marks
                    // the query done and then throws at the second index.
                    purchaseJobHolder.isQueryInTrialDone = true
                    val givenSkuDetails = skuDetailsList[0]
                    // Amounts arrive in micros. For example, 990000 micros divided by 1000000.0
                    // gives 0.99.
                    purchaseJobHolder.monthlyIntroPrice =
                        Pair(givenSkuDetails.getIntroductoryPrice(), givenSkuDetails.getIntroductoryPriceAmountMicros() / 1000000.0)
                    // The list must hold at least two SKUs: the first is stored as monthly and the
                    // second as yearly.
                    val yearSkuDetails = skuDetailsList[1]
                    purchaseJobHolder.yearlyIntroPrice =
                        Pair(yearSkuDetails.getIntroductoryPrice(), yearSkuDetails.getIntroductoryPriceAmountMicros() / 1000000.0)
                    cb(purchaseJobHolder.monthlyIntroPrice, purchaseJobHolder.yearlyIntroPrice)
                }
            }
        } else {
            // On a failed query the monthly pair carries the response code as text with amount
            // -1.0, for example ("3", -1.0) for code 3. The callback can tell this apart from the
            // empty-list default of 0.0.
            n_2.c().launch(Dispatchers.Main) {
                cb(Pair(billingResult.responseCode.toString(), -1.0), Pair("", 0.0))
            }
        }
    }

    private fun getSkuSuccessMsg(billingResult: BillingResult, purchasePagePresenter: PurchasePresenter, list: MutableList<SkuDetails>?, context: Context) {
        // Both outcomes are handled on the main thread by the coroutine: an error shows the
        // billing dialog, a list is shown as the trial SKUs.
        n_2.c().launch(Dispatchers.Main) {
            // The coroutine object's body is run directly with invokeSuspend inside this launch,
            // so it executes on the main dispatcher.
            SubscriptionListCoroutine(billingResult, purchasePagePresenter, list, context, null).invokeSuspend(Unit)
        }
    }

    private fun skuErrorMsg(
        billingResult: BillingResult,
        purchasePagePresenter: PurchasePresenter,
        list: MutableList<SkuDetails>?,
        products: MutableList<ProductInfoItem>
    ) {
        // Each product that Play priced becomes one SKU row, in the product list's order.
        n_2.c().launch(Dispatchers.Main) {
            // Copying into a new ArrayList means later changes to the caller's product list do not
            // alter the rows built here.
            SkuCheckingCoroutine(billingResult, purchasePagePresenter, list, ArrayList(products), null).invokeSuspend(Unit)
        }
    }
}
