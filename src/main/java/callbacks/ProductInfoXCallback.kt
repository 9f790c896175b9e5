/*
 * run first swaps the loading view for the content view. It then either falls back with
 * changeUI2TMVersion, or walks items in order, matching each to Play's SkuDetails by ProductID and
 * filling page.skuHolders. It reads and writes views, so it must run on the main thread.
 */
package callbacks

import android.view.View
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails
import com.pelsavio.tmmssuite.consumer.main.ui.ExtendProtection
import com.pelsavio.tmmssuite.service.ProductInfoItem

/**
 * Shows Play's answer for the licence server's product list on ExtendProtection: each product
 * that Play prices fills the next free row, premium-service products the two upper rows and the
 * others the four lower ones. Without an answer, or with no product priced, the page falls back
 * to its single buy/renew row. [mode] is the dispatcher's case (3).
 */
class ProductInfoXCallback(
    private val page: ExtendProtection,
    private val result: BillingResult,
    private val details: List<SkuDetails>?,
    private val items: Array<ProductInfoItem>,
    private val mode: Int,
) : Runnable {

    override fun run() {
        page.dismissProgress()
        page.binding.loadingLayout.visibility = View.GONE
        page.binding.contentLayout.visibility = View.VISIBLE
        if (result.responseCode != BillingClient.BillingResponseCode.OK || details.isNullOrEmpty()) {
            page.changeUI2TMVersion()
            return
        }
        var nextPremium = 0
        var nextPlain = 2
        var shown = 0
        for (item in items) {
            // A product that Play did not price is skipped before any slot is used.
            val sku = details.firstOrNull { it.sku == item.ProductID } ?: continue
            // Postfix ++ yields the old value. Three premium products take slots 0 and 1, and the
            // third sees nextPremium 2 and is skipped; plain products likewise take slots 2 to 5.
            val slot = if (item.PremiumService) {
                if (nextPremium > 1) continue
                nextPremium++
            } else {
                if (nextPlain > 5) continue
                nextPlain++
            }
            // A missing holder still uses up its slot, but it is neither filled nor counted.
            val holder = page.skuHolders[slot] ?: continue
            holder.isPremium = item.PremiumService
            holder.productId = item.ProductID
            // planId and type both get IAPProductType.
            holder.planId = item.IAPProductType
            holder.type = item.IAPProductType
            holder.name = item.ProductName
            holder.detail = item.PriceDetail
            holder.priceInfo = sku.price
            holder.nameView?.text = item.ProductName
            holder.subtitleView?.text = item.PriceDetail
            holder.priceView?.text = sku.price
            holder.monthPriceView?.text = page.formatPrice(item) ?: ""
            holder.view?.visibility = View.VISIBLE
            shown++
        }
        // Only rows actually filled count, so when every match was skipped the page still falls
        // back.
        if (shown == 0) {
            page.changeUI2TMVersion()
        }
    }
}
