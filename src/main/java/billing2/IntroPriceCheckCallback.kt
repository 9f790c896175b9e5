/*
 * Receives SKU details for an intro-price offer and decides the next step. When the query gave
 * code 0 and at least one detail, it asks BillingManager for a further eligibility check;
 * otherwise it reports false to onFinished at once.
 */
package billing2

import androidx.room.c_2

import app.AppLog

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsResponseListener

class IntroPriceCheckCallback(
    val introPriceChecker: IntroPriceChecker,
    val onFinished: (Boolean) -> Unit,
    val sku0: String
) : SkuDetailsResponseListener {

    /**
     * 查询 SKU 详情后调用。
     * 根據有正常回應和非空結果為判斷依據，使用 checkIntroPriceEligibility 來再次確認 sku 的 itp 是否可用。
     */
    override fun onSkuDetailsResponse(result: BillingResult, purchases: MutableList<SkuDetails>?) {
        // Eligibility needs both a zero response code and at least one returned SkuDetails.
        val isEligible = (result.responseCode == 0 && !purchases.isNullOrEmpty())
        if (isEligible) {
            AppLog.info("Intro_Pr_Pop_Check", "ck sku of itp availability: OK")
            // The checker's toString is used as the callerId, so the stored callback can be
            // released under that same key.
            BillingManager.checkIntroPriceEligibility(introPriceChecker.toString(), c_2(3, sku0, onFinished))

        } else {
            AppLog.info("Intro_Pr_Pop_Check","ck sku of itp availability: FAILED, (${result.responseCode}),empty?(${purchases.isNullOrEmpty()})")
            // Failure ends the check here; no second eligibility query is made.
            onFinished(false)
        }
    }
}
