package billing2

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import app.Utils
import app.chatbot.AppUtils
import billing.BillingClient
import billing.BillingEventFactory
import billing.BillingResult
import billing.BillingResults
import billing.BuyIntentCall
import billing.BuyIntentExtraParamsCall
import billing.PurchaseParams
import billing.ResultListener
import callbacks.ProductInfoXCallback
import com.android.billingclient.api.ProxyBillingActivity
import com.android.billingclient.api.SkuDetails
import com.google.android.gms.internal.play_billing.zzai
import com.google.android.gms.internal.play_billing.zzan
import com.google.android.gms.internal.play_billing.zzb
import com.google.gson.internal.n_2
import com.pelsavio.tmmssuite.consumer.main.ui.ExtendProtection
import com.pelsavio.tmmssuite.consumer.main.ui.PurchaseJobHolder
import com.pelsavio.tmmssuite.consumer.main.ui.PurchasePagePresenter
import com.pelsavio.tmmssuite.service.ProductInfoItem
import params.UpdateParams
import java.lang.ref.WeakReference
import java.util.Arrays
import java.util.concurrent.CancellationException
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Picks the handler by kind: 0 launches a purchase flow, 1 posts product info for
 * ExtendProtection, 2 fills intro prices, 3 shows the success message, and any other kind builds
 * the SKU error text. target and payload are cast to the types that kind expects, so a mismatched
 * pair throws ClassCastException inside onResult.
 */
class ResultDispatcher(val kind: Int, val target: Any?, val payload: Any?) : ResultListener {
    override fun onResult(result: BillingResult, list: MutableList<SkuDetails>?) {
        when (kind) {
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
                target as PurchasePagePresenter,
                list,
                payload as Context
            )
            else -> skuErrorMsg(
                result,
                target as PurchasePagePresenter,
                list,
                payload as ArrayList<String>
            )
        }
    }

    private fun launchPurchaseFlowOnQuery(result: BillingResult, skuDetailsList: MutableList<SkuDetails>?, activityRef: WeakReference<Activity>, skuType: String) {
        if (result.responseCode != 0 || (skuDetailsList == null) || skuDetailsList.isEmpty()) {
            val msg = "purchase flow launch not successful, query sku failed. code:${result.responseCode}, sku-empty:${skuDetailsList == null || skuDetailsList.isEmpty()}"
            Utils.logNoticeTagged("TMMSBillingManager", msg)
            BillingManager.logger.log(msg)
            return
        }
        // The activity is held weakly. If it is gone when the query returns, no flow starts and
        // nothing is logged.
        activityRef.get()?.let { activity ->
            val skuDetails = skuDetailsList[0]
            val purchaseId = AppUtils.getAndroidIdHash()
            val buildMsg = "constructing buy intent for ${skuDetails.sku}, item-type:$skuType, purchase-id:$purchaseId"
            Utils.logNoticeTagged("TMMSBillingManager", buildMsg)
            BillingManager.logger.log(buildMsg)
            val purchaseParams = buildPurchaseParams(skuDetails, purchaseId)
            val launchResult = launchBillingFlow(BillingManager.client!!, activity, purchaseParams)
            val code = launchResult.responseCode
            // Only codes 1, 4 and 7 are logged as a failed launch. Every other code, 0 included,
            // returns without logging.
            if (code != 1 && code != 4 && code != 7) {
                return
            }
            val msg = "purchase flow launch not successful, code:$code"
            Utils.logNoticeTagged("TMMSBillingManager", msg)
            BillingManager.logger.log(msg)
        }
    }

    // Validates the single SKU and fills the purchase parameters with the purchase id as account id.
    private fun buildPurchaseParams(skuDetails: SkuDetails, purchaseId: String?): PurchaseParams {
        // The list always holds exactly one entry, so the multi-SKU type and package-name checks
        // below do not run here.
        val skuList = ArrayList<SkuDetails?>()
        skuList.add(skuDetails)
        val hasDetails = !skuList.isEmpty()
        if (!hasDetails) {
            throw IllegalArgumentException("Details of the products must be provided.")
        }
        if (skuList.contains(null)) {
            throw IllegalArgumentException("SKU cannot be null.")
        }
        if (skuList.size > 1) {
            val first = skuList[0]!!
            val firstType = first.type
            for (i in 0 until skuList.size) {
                val other = skuList[i]!!
                // A play_pass_subs SKU on either side of a comparison is exempt from the same-type
                // and same-package rules.
                if (firstType != "play_pass_subs" && other.type != "play_pass_subs" && firstType != other.type) {
                    throw IllegalArgumentException("SKUs should have the same type.")
                }
            }
            val packageName = first.b.optString("packageName")
            for (i in 0 until skuList.size) {
                val other = skuList[i]!!
                if (firstType != "play_pass_subs" && other.type != "play_pass_subs" && packageName != other.b.optString("packageName")) {
                    throw IllegalArgumentException("All SKUs must have the same package name.")
                }
            }
        }
        val purchaseParams = PurchaseParams()
        // This is true only when the first SKU's JSON has a non-empty packageName. It later counts
        // as an extra param and can select API 15.
        purchaseParams.hasSkuPackageName = hasDetails && !skuList[0]!!.b.optString("packageName").isEmpty()
        // The purchase id travels as accountId. A non-null id makes hasExtraParams true, so a
        // client without extra-param support fails the launch with EXTRA_PARAMS_NOT_SUPPORTED.
        purchaseParams.accountId = purchaseId
        purchaseParams.profileId = null
        val hasOldSku = !(TextUtils.isEmpty(null) && TextUtils.isEmpty(null))
        val hasExternalId = !TextUtils.isEmpty(null)
        if (hasOldSku && hasExternalId) {
            throw IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.")
        }
        val updateParams = UpdateParams()
        updateParams.oldPurchaseToken = null
        updateParams.prorationMode = 0
        updateParams.originalTransactionId = null
        purchaseParams.updateParams = updateParams
        purchaseParams.skuDetailsList = ArrayList(skuList)
        purchaseParams.offerPersonalized = false
        purchaseParams.productDetailsList = zzai.zzk()
        return purchaseParams
    }

    private fun launchBillingFlow(client: BillingClient, activity: Activity, purchaseParams: PurchaseParams): BillingResult {
        // Without a purchases listener the failure is only logged and returned. Unlike
        // reportFailure, this path does not call postResult.
        if (client.purchasesReceiver == null || client.purchasesReceiver.listener == null) {
            val failure = BillingResults.NO_PURCHASES_LISTENER
            client.logEvent(BillingEventFactory.create(12, 2, failure))
            return failure
        }
        if (!client.isReady()) {
            return reportFailure(client, 2, BillingResults.SERVICE_DISCONNECTED)
        }
        val skus = ArrayList<SkuDetails>()
        skus.addAll(purchaseParams.skuDetailsList as ArrayList<SkuDetails>)
        val productDetailsList = purchaseParams.productDetailsList as List<*>
        val firstSku = zzan.zza(skus, null) as SkuDetails
        val sku = firstSku.sku
        val type = firstSku.type
        // Only type "subs" needs subscription support; play_pass_subs is not checked here.
        if (type == "subs" && !client.subscriptionsSupported) {
            zzb.zzk("BillingClient", "Current client doesn't support subscriptions.")
            return reportFailure(client, 9, BillingResults.SUBSCRIPTIONS_NOT_SUPPORTED)
        }
        val updateParams = purchaseParams.updateParams as UpdateParams
        // Any account id, profile id, original transaction id, non-zero proration mode, SKU
        // package name or personalized offer counts as extra params. This only gates the support
        // check below; the call chosen later depends on client support alone.
        val hasExtraParams = !((purchaseParams.accountId as String?) == null && (purchaseParams.profileId as String?) == null &&
                (updateParams.originalTransactionId as String?) == null && updateParams.prorationMode == 0 &&
                !purchaseParams.hasSkuPackageName && !purchaseParams.offerPersonalized)
        if (hasExtraParams && !client.extraParamsSupported) {
            zzb.zzk("BillingClient", "Current client doesn't support extra params for buy intent.")
            return reportFailure(client, 18, BillingResults.EXTRA_PARAMS_NOT_SUPPORTED)
        }
        if (skus.size > 1 && !client.multiItemSupported) {
            zzb.zzk("BillingClient", "Current client doesn't support multi-item purchases.")
            return reportFailure(client, 19, BillingResults.MULTI_ITEM_NOT_SUPPORTED)
        }
        if (!productDetailsList.isEmpty() && !client.productDetailsSupported) {
            zzb.zzk("BillingClient", "Current client doesn't support purchases with ProductDetails.")
            return reportFailure(client, 20, BillingResults.PRODUCT_DETAILS_NOT_SUPPORTED)
        }

        val future: Future<*>?
        val failedEventCode: Int
        // Clients that support extra params always go through BuyIntentExtraParamsCall with this
        // bundle, even when hasExtraParams is false. Other clients use BuyIntentCall with API 3,
        // and every bundle field is dropped.
        if (client.extraParamsSupported) {
            val api9Supported = client.api9Supported
            val pendingSubscriptionsSupported = client.pendingSubscriptionsSupported
            val pendingParams = client.pendingPurchasesParams
            val enabledForOneTime = pendingParams.enabledForOneTime
            val enabledForSubscriptions = pendingParams.enabledForSubscriptions
            val alternativeBilling = client.alternativeBillingEnabled
            val bundle = Bundle()
            bundle.putString("playBillingLibraryVersion", client.libraryVersion)
            if (updateParams.prorationMode != 0) {
                bundle.putInt("prorationMode", updateParams.prorationMode)
            }
            if (!TextUtils.isEmpty(purchaseParams.accountId as String?)) {
                bundle.putString("accountId", purchaseParams.accountId as String?)
            }
            if (!TextUtils.isEmpty(purchaseParams.profileId as String?)) {
                bundle.putString("obfuscatedProfileId", purchaseParams.profileId as String?)
            }
            if (purchaseParams.offerPersonalized) {
                bundle.putBoolean("isOfferPersonalizedByDeveloper", true)
            }
            if (!TextUtils.isEmpty(null)) {
                bundle.putStringArrayList("skusToReplace", ArrayList(Arrays.asList<String?>(null)))
            }
            if (!TextUtils.isEmpty(updateParams.oldPurchaseToken as String?)) {
                bundle.putString("oldSkuPurchaseToken", updateParams.oldPurchaseToken as String?)
            }
            if (!TextUtils.isEmpty(null)) {
                bundle.putString("oldSkuPurchaseId", null)
            }
            if (!TextUtils.isEmpty(updateParams.originalTransactionId as String?)) {
                bundle.putString("originalExternalTransactionId", updateParams.originalTransactionId as String?)
            }
            if (!TextUtils.isEmpty(null)) {
                bundle.putString("paymentsPurchaseParams", null)
            }
            if (api9Supported && enabledForOneTime) {
                bundle.putBoolean("enablePendingPurchases", true)
            }
            if (pendingSubscriptionsSupported && enabledForSubscriptions) {
                bundle.putBoolean("enablePendingPurchaseForSubscriptions", true)
            }
            if (alternativeBilling) {
                bundle.putBoolean("enableAlternativeBilling", true)
            }
            // Each per-SKU list gets one entry for every SKU, empty or 0 when absent, so indexes
            // line up with skus. A list is sent only if at least one entry is set.
            // skuDetailsTokens skips empty tokens, so its indexes can differ.
            if (!skus.isEmpty()) {
                val skuDetailsTokens = ArrayList<String>()
                val offerIdTokens = ArrayList<String>()
                val offerIds = ArrayList<String>()
                val offerTypes = ArrayList<Int>()
                val serializedDocIds = ArrayList<String>()
                var hasOfferIdToken = false
                var hasOfferId = false
                var hasOfferType = false
                var hasDocId = false
                for (details in skus) {
                    if (!details.b.optString("skuDetailsToken").isEmpty()) {
                        skuDetailsTokens.add(details.b.optString("skuDetailsToken"))
                    }
                    val json = details.b
                    // offerIdToken is preferred, with offer_id_token as the fallback key.
                    var offerIdToken = json.optString("offerIdToken")
                    if (offerIdToken.isEmpty()) {
                        offerIdToken = json.optString("offer_id_token")
                    }
                    val offerId = details.b.optString("offer_id")
                    val offerType = details.b.optInt("offer_type")
                    val docId = details.b.optString("serializedDocid")
                    offerIdTokens.add(offerIdToken)
                    hasOfferIdToken = hasOfferIdToken or !TextUtils.isEmpty(offerIdToken)
                    offerIds.add(offerId)
                    hasOfferId = hasOfferId or !TextUtils.isEmpty(offerId)
                    offerTypes.add(offerType)
                    hasOfferType = hasOfferType or (offerType != 0)
                    hasDocId = hasDocId or !TextUtils.isEmpty(docId)
                    serializedDocIds.add(docId)
                }
                if (!skuDetailsTokens.isEmpty()) {
                    bundle.putStringArrayList("skuDetailsTokens", skuDetailsTokens)
                }
                if (hasOfferIdToken) {
                    bundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens)
                }
                if (hasOfferId) {
                    bundle.putStringArrayList("SKU_OFFER_ID_LIST", offerIds)
                }
                if (hasOfferType) {
                    bundle.putIntegerArrayList("SKU_OFFER_TYPE_LIST", offerTypes)
                }
                if (hasDocId) {
                    bundle.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", serializedDocIds)
                }
                // The first SKU is sent as the call's sku argument, and only the rest go into
                // additionalSkus. Three SKUs give two additional entries.
                if (skus.size > 1) {
                    val additionalSkus = ArrayList<String>(skus.size - 1)
                    val additionalSkuTypes = ArrayList<String>(skus.size - 1)
                    for (i in 1 until skus.size) {
                        additionalSkus.add(skus[i].sku)
                        additionalSkuTypes.add(skus[i].type)
                    }
                    bundle.putStringArrayList("additionalSkus", additionalSkus)
                    bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes)
                }
            } else {
                val additionalSkus = ArrayList<String>(productDetailsList.size - 1)
                val additionalSkuTypes = ArrayList<String>(productDetailsList.size - 1)
                val skuDetailsTokens = ArrayList<String>()
                val offerIdTokens = ArrayList<String>()
                val serializedDocIds = ArrayList<String>()
                if (productDetailsList.size > 0) {
                    throw NullPointerException()
                }
                bundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens)
                if (!skuDetailsTokens.isEmpty()) {
                    bundle.putStringArrayList("skuDetailsTokens", skuDetailsTokens)
                }
                if (!serializedDocIds.isEmpty()) {
                    bundle.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", serializedDocIds)
                }
                if (!additionalSkus.isEmpty()) {
                    bundle.putStringArrayList("additionalSkus", additionalSkus)
                    bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes)
                }
            }
            // This runs after the bundle is built because the offer-token key is only added when a
            // token is present. Any bundle carrying it needs offer-token support.
            if (bundle.containsKey("SKU_OFFER_ID_TOKEN_LIST") && !client.offerTokensSupported) {
                return reportFailure(client, 21, BillingResults.OFFER_TOKEN_NOT_SUPPORTED)
            }
            val hasPackageName: Boolean
            if (!TextUtils.isEmpty(firstSku.b.optString("packageName"))) {
                bundle.putString("skuPackageName", firstSku.b.optString("packageName"))
                hasPackageName = true
            } else {
                hasPackageName = false
            }
            if (!TextUtils.isEmpty(null)) {
                bundle.putString("accountName", null)
            }
            val activityIntent = activity.intent
            if (activityIntent == null) {
                zzb.zzk("BillingClient", "Activity's intent is null.")
            } else if (!TextUtils.isEmpty(activityIntent.getStringExtra("PROXY_PACKAGE"))) {
                val proxyPackage = activityIntent.getStringExtra("PROXY_PACKAGE")
                bundle.putString("proxyPackage", proxyPackage)
                try {
                    bundle.putString(
                        "proxyPackageVersion",
                        client.context.packageManager.getPackageInfo(proxyPackage!!, 0).versionName
                    )
                } catch (e: PackageManager.NameNotFoundException) {
                    bundle.putString("proxyPackageVersion", "package not found")
                }
            }
            // The highest applicable API wins: 17 for ProductDetails, 15 when a SKU package name
            // is present, 9 if supported, otherwise 6.
            val apiVersion = if (client.productDetailsSupported && !productDetailsList.isEmpty()) 17
            else if (client.packageNameSupported && hasPackageName) 15
            else if (client.api9Supported) 9
            else 6
            // Scheduling and the wait below each allow 5000 ms.
            future = client.executeAsync(
                BuyIntentExtraParamsCall(client, apiVersion, sku, type, purchaseParams, bundle), 5000L, null, client.handler
            )
            // failedEventCode is logged when an error code comes back with no response bundle. An
            // error inside a bundle logs event 23 instead.
            failedEventCode = 78
        } else {
            future = client.executeAsync(BuyIntentCall(client, sku, type, 3), 5000L, null, client.handler)
            failedEventCode = 80
        }
        try {
            // A null future means the call could not be scheduled, which is reported as
            // SERVICE_DISCONNECTED with event 25.
            if (future == null) {
                return reportFailure(client, 25, BillingResults.SERVICE_DISCONNECTED)
            }
            val response = future.get(5000L, TimeUnit.MILLISECONDS) as Bundle?
            val responseCode = zzb.zzb(response, "BillingClient")
            val debugMessage = zzb.zzg(response, "BillingClient")
            if (responseCode != 0) {
                zzb.zzk("BillingClient", "Unable to buy item, Error response code: $responseCode")
                val failure = BillingResults.create(responseCode, debugMessage)
                return reportFailure(client, if (response != null) 23 else failedEventCode, failure)
            }
            val intent = Intent(activity, ProxyBillingActivity::class.java)
            // The PendingIntent is handed to ProxyBillingActivity under BUY_INTENT. The OK
            // returned below means only that this activity was started, not that anything was
            // bought.
            intent.putExtra("BUY_INTENT", response!!.getParcelable<PendingIntent>("BUY_INTENT"))
            activity.startActivity(intent)
        } catch (e: Exception) {
            // Timeout and cancellation map to SERVICE_TIMEOUT with event 4. Any other exception,
            // including one from startActivity, maps to SERVICE_DISCONNECTED with event 5.
            if (e is TimeoutException || e is CancellationException) {
                zzb.zzl("BillingClient", "Time out while launching billing flow. Try to reconnect", e)
                return reportFailure(client, 4, BillingResults.SERVICE_TIMEOUT)
            }
            zzb.zzl("BillingClient", "Exception while launching billing flow. Try to reconnect", e)
            return reportFailure(client, 5, BillingResults.SERVICE_DISCONNECTED)
        }
        return BillingResults.OK
    }

    // Logs the failure event and hands the result to the client's purchase listener.
    private fun reportFailure(client: BillingClient, eventCode: Int, failure: BillingResult): BillingResult {
        client.logEvent(BillingEventFactory.create(eventCode, 2, failure))
        client.postResult(failure)
        return failure
    }

    private fun addInstalledApp(
        result: BillingResult,
        list: MutableList<SkuDetails>?,
        extendProtection: ExtendProtection,
        items: Array<ProductInfoItem>
    ) {
        try {
            // The callback runs later on the main thread. This catch only covers a failure to
            // post, not exceptions thrown by ProductInfoXCallback itself.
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
        // Callback contract: OK with no SKUs sends ("", 0.0) twice. An error sends the response
        // code as text with -1.0 in the first pair, so callers can tell failure from an empty
        // result.
        if (billingResult.responseCode == 0) {
            if (skuDetailsList == null || skuDetailsList.isEmpty()) {
                // notify callback with default value
                n_2.c().launch(Dispatchers.Main) {
                    cb(Pair("", 0.0), Pair("", 0.0))
                }
            } else {
                n_2.c().launch(Dispatchers.Main) {
                    purchaseJobHolder.isQueryInTrialDone = true
                    // Entry 0 fills monthlyIntroPrice and entry 1 fills yearlyIntroPrice, so list
                    // order decides which is which.
                    val givenSkuDetails = skuDetailsList[0]
                    purchaseJobHolder.monthlyIntroPrice =
                        Pair(givenSkuDetails.getIntroductoryPrice(), givenSkuDetails.getIntroductoryPriceAmountMicros() / 1000000.0)
                    val yearSkuDetails = skuDetailsList[1]
                    purchaseJobHolder.yearlyIntroPrice =
                        Pair(yearSkuDetails.getIntroductoryPrice(), yearSkuDetails.getIntroductoryPriceAmountMicros() / 1000000.0)
                    cb(purchaseJobHolder.monthlyIntroPrice, purchaseJobHolder.yearlyIntroPrice)
                }
            }
        } else {
            n_2.c().launch(Dispatchers.Main) {
                cb(Pair(billingResult.responseCode.toString(), -1.0), Pair("", 0.0))
            }
        }
    }

    private fun getSkuSuccessMsg(billingResult: BillingResult, purchasePagePresenter: PurchasePagePresenter, list: MutableList<SkuDetails>?, context: Context) {
        n_2.c().launch(Dispatchers.Main) {
            // Both outcomes are delivered on the main thread. An OK code with an empty or null
            // list still takes the failure path and passes "0".
            if (billingResult.responseCode == 0 && !list.isNullOrEmpty()) {
                purchasePagePresenter.onShowMoreMsgDefaultSuccess(context, list)
            } else {
                purchasePagePresenter.onShowMoreMsgDefaultFailed(billingResult.responseCode.toString())
            }
        }
    }

    private fun skuErrorMsg(
        billingResult: BillingResult,
        purchasePagePresenter: PurchasePagePresenter,
        list: MutableList<SkuDetails>?,
        wseItemSkus: ArrayList<String>
    ) {
        n_2.c().launch(Dispatchers.Main) {
            runCatching {
                // Only SKUs listed in wseItemSkus are included, in list order. Skus "a" and "b"
                // priced "$1" and "$2" give "skua:$1, skub:$2". With no match the result stays
                // null and onShowErrorGot receives an empty string.
                if (billingResult.responseCode == 0 && !list.isNullOrEmpty()) {
                    var result: String? = null
                    for (s in list) {
                        if (!wseItemSkus.contains(s.sku)) {
                            continue
                        }
                        result = if (null != result) {
                            "$result, sku" + s.sku + ":" + s.price
                        } else "sku" + s.sku + ":" + s.price
                    }
                    result
                } else billingResult.responseCode.toString()
            }.onSuccess { purchasePagePresenter.onShowErrorGot(it.orEmpty()) }
                .onFailure { throwable: Throwable -> purchasePagePresenter.onShowErrorGot(throwable.message.orEmpty()) }
        }
    }
}
