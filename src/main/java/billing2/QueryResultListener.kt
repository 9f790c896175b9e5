package billing2

import android.os.Handler
import android.os.Looper

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetailsResponseListener

import com.android.billingclient.api.SkuDetails
import com.pelsavio.tmmssuite.consumer.main.ui.PremiumFeaturesPurchaseActivity
import com.pelsavio.tmmssuite.consumer.main.ui.oot.OOTPromotionActivity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import app.oot.promotion.SkuDetailsLoader

/**
 * SkuDetailsListener that delivers the result, selected by [mode]:
 * - mode 0: passes the first SKU details (or null when there are none) to the [target] callback,
 *   regardless of the result code.
 * - mode 1: posts the result to the [PremiumFeaturesPurchaseActivity] target on the main looper.
 * - other modes: launches [SkuDetailsLoader] for the [OOTPromotionActivity] target on the
 *   immediate main dispatcher.
 */
class QueryResultListener(
    private val target: Any,
    private val mode: Int,
) : SkuDetailsResponseListener {
    override fun onSkuDetailsResponse(
        billingResult: BillingResult,
        list: List<SkuDetails>?,
    ) {
        when (mode) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val cb = target as (Any?) -> Unit
                // Only the first entry is passed on and billingResult is ignored, so a failed
                // query and an empty one both give null.
                cb(if (!list.isNullOrEmpty()) list[0] else null)
            }
            1 -> {
                val target = target as PremiumFeaturesPurchaseActivity
                // The result is posted so the activity is handled on the main thread, whatever
                // thread the response arrives on.
                Handler(Looper.getMainLooper()).post(
                    androidx.emoji2.text.n_2(19, target, billingResult, list)
                )
            }
            else -> {
                val target = target as OOTPromotionActivity
                // Main.immediate runs the loader without redispatching when the response already
                // arrives on the main thread.
                com.google.gson.internal.n_2.c().launch(Dispatchers.Main.immediate) {
                    SkuDetailsLoader(billingResult, list, target).load()
                }
            }
        }
    }
}
