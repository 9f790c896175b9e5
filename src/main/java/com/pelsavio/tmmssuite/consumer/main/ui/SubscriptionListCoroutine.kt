/*
 * Builds the subscription choices shown on the purchase screen from a SKU-details response. A
 * non-OK response dismisses the progress indicator, hides the content and opens a message dialog
 * with the response code. Otherwise each detail whose id contains "month" or "year" becomes a
 * subscription item; a later match of the same kind replaces an earlier one, so at most one
 * monthly and one yearly item remain. Those two slots, possibly null, go through
 * presenter.filterSkuItem, and the result is shown and copied into presenter.skuList.
 */
package com.pelsavio.tmmssuite.consumer.main.ui

import android.content.Context
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetails
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import app.billing.events.BillingEventHandler

/**
 * Builds at most one monthly and one yearly PurchaseActivitySkuItem from the returned details, passes them through
 * presenter.filterSkuItem, then shows the result and makes it the presenter's skuList.
 */
class SubscriptionListCoroutine(
    val billingResult: BillingResult,
    val presenter: PurchasePresenter,
    val skuDetailsList: List<SkuDetails>?,
    val context: Context?,
    @Suppress("UNUSED_PARAMETER") completion: Any?) {

    /** Runs the step; call it on the main thread. [value] is not used. */
    fun invokeSuspend(value: Any?): Any? {
        // On this path presenter.skuList is left as it was.
        if (this.billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
            val activity = presenter.view as PurchaseActivity
            activity.dismissProgress()
            activity.setContentVisible(false)
            // The message is the unreachable text, a blank line and the code. For response code 3
            // it ends with "\n\n#ERROR_CODE# 3".
            PurchaseActivity.Companion.showMessageDialog(
                activity,
                activity.getString(R.string.in_app_billing_service_unreach_msg) + "\n\n#ERROR_CODE# " + this.billingResult.responseCode,
                BillingEventHandler.DIALOG_DISMISS_A,
                BillingEventHandler.DIALOG_DISMISS_B
            )
        } else {
            // Both slots stay null when no id matches. The nulls are still passed to filterSkuItem
            // as list elements.
            var yearSkuItem: PurchaseActivitySkuItem? = null
            var monthSkuItem: PurchaseActivitySkuItem? = null

            // A null or empty list skips the loop and leaves both slots null.
            if (!skuDetailsList.isNullOrEmpty()) {
                for (skuDetails in skuDetailsList) {
                    val sku = skuDetails.sku
                    // "month" is tested first, so an id containing both words becomes the monthly
                    // item. The match is case-sensitive.
                    if (sku.contains("month", false)) {
                        val skuType = skuDetails.type
                        val subtitle = PurchasePresenter.getSubtitle(presenter,skuDetails)
                        // Without a context the title is an empty string, not an exception.
                        val title = context?.getString(R.string.buy_activate_activity_iap_title_monthly) ?: ""

                        val introPrice = presenter.getIntroPriceText(skuDetails)
                        val price = skuDetails.originalPrice
                        val defaultPrice = skuDetails.price
                        // Absent keys give 0 or an empty string, and invalid JSON throws
                        // JSONException.
                        val mIntroductoryPriceAmountMicros =
                            org.json.JSONObject(skuDetails.originalJson).optLong("introductoryPriceAmountMicros")
                        val mIntroductoryPriceCycles =
                            org.json.JSONObject(skuDetails.originalJson).optInt("introductoryPriceCycles")
                        val mIntroductoryPricePeriod =
                            org.json.JSONObject(skuDetails.originalJson).optString("introductoryPricePeriod")
                        val mSubscriptionPeriod =
                            org.json.JSONObject(skuDetails.originalJson).optString("subscriptionPeriod")

                        // Assigning here overwrites any earlier monthly match, so with two "month"
                        // ids the last one in the list wins. The monthly item gets true as its
                        // second argument and null as formatPrice.
                        monthSkuItem =
                            PurchaseActivitySkuItem(
                                true,
                                true,
                                sku,
                                skuType,
                                subtitle,
                                true,
                                title,
                                introPrice,
                                price,
                                null,
                                defaultPrice,
                                mIntroductoryPriceAmountMicros,
                                mIntroductoryPriceCycles,
                                mIntroductoryPricePeriod,
                                mSubscriptionPeriod,
                                null
                            )

                    } else if (sku.contains("year", false)) {
                        val skuType = skuDetails.type
                        val subtitle = PurchasePresenter.getSubtitle(presenter,skuDetails)
                        val title = context?.getString(R.string.buy_activate_activity_iap_title_yearly) ?: ""

                        val introPrice = presenter.getIntroPriceText(skuDetails)
                        val price = skuDetails.originalPrice
                        val formatPrice = presenter.buildPriceText(skuDetails)
                        val defaultPrice = skuDetails.price
                        val mIntroductoryPriceAmountMicros =
                            org.json.JSONObject(skuDetails.originalJson).optLong("introductoryPriceAmountMicros")
                        val mIntroductoryPriceCycles =
                            org.json.JSONObject(skuDetails.originalJson).optInt("introductoryPriceCycles")
                        val mIntroductoryPricePeriod =
                            org.json.JSONObject(skuDetails.originalJson).optString("introductoryPricePeriod")
                        val mSubscriptionPeriod =
                            org.json.JSONObject(skuDetails.originalJson).optString("subscriptionPeriod")

                        // The yearly item differs from the monthly one by false as its second
                        // argument and by a formatPrice from buildPriceText; the last "year" id
                        // seen wins.
                        yearSkuItem =
                            PurchaseActivitySkuItem(
                                true,
                                false,
                                sku,
                                skuType,
                                subtitle,
                                true,
                                title,
                                introPrice,
                                price,
                                formatPrice,
                                defaultPrice,
                                mIntroductoryPriceAmountMicros,
                                mIntroductoryPriceCycles,
                                mIntroductoryPricePeriod,
                                mSubscriptionPeriod,
                                null
                            )
                    }
                }
            }

            // Month comes before year in the list given to filterSkuItem. Whatever filterSkuItem
            // returns becomes both the displayed list and the presenter's list.
            val skuList =
                presenter.filterSkuItem(
                    arrayListOf(
                        monthSkuItem,
                        yearSkuItem
                    )
                )

            (presenter.view as PurchaseActivity).showSkuList(skuList)
            // The presenter's existing list object is emptied and refilled rather than replaced.
            presenter.skuList.clear()
            presenter.skuList.addAll(skuList)
        }
        return Unit
    }
}
