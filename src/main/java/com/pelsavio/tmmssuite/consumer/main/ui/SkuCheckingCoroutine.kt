/*
 * Turns a billing SKU-details response into the purchase screen's product list. A non-OK response
 * shows a billing-unreachable message. An empty result shows a purchase error. Otherwise each
 * ProductInfoItem is paired with every SkuDetails of the same id. A subtitle, a title and price
 * fields are derived from the SKU type, substrings of the product id and the plan id. The items
 * are then reduced to one per SKU, shown, and copied into presenter.skuList. invokeSuspend returns
 * Unit on every path.
 */
package com.pelsavio.tmmssuite.consumer.main.ui

import android.content.Context
import app.AppContextHolder
import app.Utils
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetails
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.service.ProductInfoItem

/**
 * Builds one PurchaseActivitySkuItem for each ProductInfoItem whose ProductID equals a returned SKU id, in
 * productItems order. It then shows the deduplicated list and makes it the presenter's skuList.
 */
class SkuCheckingCoroutine(
    val billingResult: BillingResult,
    val presenter: PurchasePresenter,
    val skuDetailsList: List<SkuDetails>?,
    val productItems: ArrayList<ProductInfoItem>,
    @Suppress("UNUSED_PARAMETER") completion: Any?,
) {

    /** Runs the step; called on the main thread by ResultDispatcher. */
    fun invokeSuspend(value: Any?): Any? {
        // Any non-OK response ends the step before the details are read. The view gets the raw
        // response code, and presenter.skuList keeps its previous content.
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
            (presenter.view as PurchaseActivity).showBillingUnreachable(billingResult.responseCode)
            Utils.logNoticeTagged(
                "PurchaseActivityPresenter",
                "sku checking failed, play service error " + billingResult.responseCode
            )
            return Unit
        }

        // A null list and an empty list both go to the purchase-error branch at the end.
        if (!skuDetailsList.isNullOrEmpty()) {
            Utils.logNoticeTagged(
                "PurchaseActivityPresenter",
                "sku checking completed."
            )
            val list: ArrayList<PurchaseActivitySkuItem> = ArrayList<PurchaseActivitySkuItem>()
            // Products form the outer loop, so the built list follows productItems order, not the
            // order of the returned details. A product listed twice produces two entries for its
            // SKU, and the later one is dropped by the pass below.
            for (item: ProductInfoItem in productItems) {
                for (detail: SkuDetails? in skuDetailsList) {
                    if (detail != null && detail.sku != null) {
                        if (detail.sku == item.ProductID) {
                            // This is true only for the first item built, because the list is
                            // empty only then. With three matches, the first gets true and the
                            // other two get false; the first one also survives the dedup pass.
                            val mustUpdate: Boolean = list.isEmpty()
                            val sku: String = detail.sku
                            val productId: String = item.ProductID
                            // The !! throws if AppContextHolder has no context when a match is
                            // found.
                            val context: Context = AppContextHolder.context!!
                            val buildSubtitle = StringBuilder()
                            // The subscription text comes first, then at most one suffix.
                            // "vbgk_vbp" is tested before "vbgk" because every id containing the
                            // first also contains the second. For example, "x_vbgk_vbp" gets the
                            // gk_ps text, not the plain gk text.
                            if (detail.type == "subs") {
                                buildSubtitle.append(context.getString(R.string.buy_activate_activity_iap_subtitle_subscription))
                            }
                            if (productId != null && productId.contains("vbgk_vbp", false)) {
                                buildSubtitle.append(" " + context.getString(R.string.buy_activate_activity_iap_subtitle_jp_gk_ps))
                            } else if (productId != null && productId.contains("vbgk", false)) {
                                buildSubtitle.append(" " + context.getString(R.string.buy_activate_activity_iap_subtitle_jp_gk))
                            } else if (productId != null && productId.contains("_ps", false)) {
                                buildSubtitle.append(" " + context.getString(R.string.buy_activate_activity_iap_subtitle_jp_nongk_ps))
                            }
                            // trim drops the leading space of a suffix when no subscription text
                            // came before it. A non-subs id "a_ps" gives just the nongk_ps text,
                            // and an id matching nothing gives an empty subtitle.
                            val subtitle: String = buildSubtitle.toString().trim()
                            val type: String = detail.type
                            val isSubs: Boolean = detail.type == "subs"
                            var title: String = ""
                            if (detail.type == "subs" && productId != null && productId.contains("monthly", false)) {
                                title = context.getString(R.string.buy_activate_activity_iap_title_gk_ps_monthly)
                            } else if (detail.type == "subs" && productId != null && productId.contains("ar1month", false)) {
                                title = context.getString(R.string.buy_activate_activity_iap_title_gk_ps_monthly)
                            } else if (detail.type == "subs" && productId != null && productId.contains("yearly", false)) {
                                title = context.getString(R.string.buy_activate_activity_iap_title_gk_ps_yearly)
                            } else if (detail.type == "subs" && productId != null && productId.contains("ar1year", false)) {
                                title = context.getString(R.string.buy_activate_activity_iap_title_gk_ps_yearly)
                            } else if (productId.contains("vbgk_vbp", false)) {
                                if (item.SubscriptionPlanID == "3") {
                                    title = context.getString(R.string.buy_activate_activity_iap_title_gk_ps_monthly)
                                } else if (item.SubscriptionPlanID == "4") {
                                    title = context.getString(R.string.buy_activate_activity_iap_title_gk_ps_yearly)
                                } else {
                                    title = item.ProductName
                                }
                            } else if (productId.contains("vbgk", false)) {
                                if (item.SubscriptionPlanID == "3") {
                                    title = context.getString(R.string.buy_activate_activity_iap_subtitle_jp_gk)
                                } else if (item.SubscriptionPlanID == "4") {
                                    title = context.getString(R.string.buy_activate_activity_iap_title_gk_yearly)
                                } else {
                                    title = item.ProductName
                                }
                            } else if (productId.contains("_ps", false)) {
                                // The two-year test runs before the one-year test. isRenewSku then
                                // picks the renew or the plain wording of that term.
                                if (PurchasePresenter.isTwoYearSku(item.ProductID)) {
                                    title = if (PurchasePresenter.isRenewSku(item.ProductID)) {
                                        context.getString(R.string.buy_activate_activity_iap_title_renew_2_year)
                                    } else {
                                        context.getString(R.string.buy_activate_activity_iap_title_2_year)
                                    }
                                } else if (PurchasePresenter.isOneYearSku(item.ProductID)) {
                                    title = if (PurchasePresenter.isRenewSku(item.ProductID)) {
                                        context.getString(R.string.buy_activate_activity_iap_title_renew_1_year)
                                    } else {
                                        context.getString(R.string.buy_activate_activity_iap_title_1_year)
                                    }
                                } else {
                                    title = item.ProductName
                                }
                            } else {
                                // For ids with none of the three substrings, plan ids "3"/"4" pick
                                // monthly or yearly text. Only other plan ids fall back to the
                                // term helpers and then to the product name.
                                if (item.SubscriptionPlanID == "3" || item.SubscriptionPlanID == "4") {
                                    if (item.SubscriptionPlanID == "3") {
                                        title = context.getString(R.string.buy_activate_activity_iap_title_monthly)
                                    } else if (item.SubscriptionPlanID == "4") {
                                        title = context.getString(R.string.buy_activate_activity_iap_title_yearly)
                                    } else {
                                        title = item.ProductName
                                    }
                                } else {
                                    if (PurchasePresenter.isTwoYearSku(item.ProductID)) {
                                        title = if (PurchasePresenter.isRenewSku(item.ProductID)) {
                                            context.getString(R.string.buy_activate_activity_iap_title_renew_2_year)
                                        } else {
                                            context.getString(R.string.buy_activate_activity_iap_title_2_year)
                                        }
                                    } else if (PurchasePresenter.isOneYearSku(item.ProductID)) {
                                        title = if (PurchasePresenter.isRenewSku(item.ProductID)) {
                                            context.getString(R.string.buy_activate_activity_iap_title_renew_1_year)
                                        } else {
                                            context.getString(R.string.buy_activate_activity_iap_title_1_year)
                                        }
                                    } else {
                                        title = item.ProductName
                                    }
                                }
                            }
                            // Price text comes from the presenter helpers, and the raw fields come
                            // straight from SkuDetails.
                            val price: String = presenter.getIntroPriceText(detail)
                            val originalPrice: String = detail.originalPrice
                            val formatPrice: String = presenter.buildPriceText(detail)
                            val defaultPrice: String? = detail.price
                            val mIntroductoryPriceAmountMicros: Long =
                                org.json.JSONObject(detail.originalJson).optLong("introductoryPriceAmountMicros")
                            val mIntroductoryPriceCycles: Int =
                                org.json.JSONObject(detail.originalJson).optInt("introductoryPriceCycles")
                            val mIntroductoryPricePeriod: String =
                                org.json.JSONObject(detail.originalJson).optString("introductoryPricePeriod")
                            val mSubscriptionPeriod: String =
                                org.json.JSONObject(detail.originalJson).optString("subscriptionPeriod")
                            // The first constructor argument is false for every item built here.
                            val skuItem =
                                PurchaseActivitySkuItem(false,
                                    mustUpdate,
                                    sku,
                                    type,
                                    subtitle,
                                    isSubs,
                                    title,
                                    price,
                                    originalPrice,
                                    formatPrice,
                                    defaultPrice,
                                    mIntroductoryPriceAmountMicros,
                                    mIntroductoryPriceCycles,
                                    mIntroductoryPricePeriod,
                                    mSubscriptionPeriod,
                                    item.ProductName
                                )
                            list.add(skuItem)
                        }
                    }
                }
            }

            // keep only the first item for each SKU
            val seen: HashSet<String> = HashSet<String>()
            val localList: ArrayList<PurchaseActivitySkuItem> = ArrayList<PurchaseActivitySkuItem>()
            for (item: PurchaseActivitySkuItem in list) {
                val sku: String = item.sku
                // HashSet.add returns false for a SKU already seen, so only the earliest entry per
                // SKU, in productItems order, reaches localList.
                if (seen.add(sku)) {
                    localList.add(item)
                }
            }
            (presenter.view as PurchaseActivity).showSkuList(localList)
            // clear plus addAll replaces the contents of the presenter's existing list object
            // instead of assigning a new one. The view receives localList before this copy is
            // made.
            presenter.skuList.clear()
            presenter.skuList.addAll(localList)
        } else {
            (presenter.view as PurchaseActivity).showPurchaseError(7600501)
            // The fixed code above is passed to showPurchaseError, and presenter.skuList is not
            // changed on this path.
            Utils.logNoticeTagged(
                "PurchaseActivityPresenter",
                "sku checking failed, no result returned"
            )
        }
        return Unit
    }
}
