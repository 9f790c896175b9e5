/*
 * Turns a Play Billing SKU query result into the OOT screen's purchase state. On response code 0
 * (OK), it sorts the SKUs into the activity's yearlySku and monthlySku and rebuilds trialMenuItems
 * with the yearly entry first. It then picks lowerPrice and posts an ActionRunnable to the main
 * handler. On any other code it hides the progress UI and shows the billing-unsupported alert only
 * when trialRequested is set.
 */
package app.oot.promotion

import android.text.TextUtils
import android.view.View
import app.Utils
import app.alerts.BillingAlerts
import com.android.billingclient.api.BillingResult
import helper.BroadcastHelper
import app.text.NullSafeStringUtils
import app.util.dismissProgressDialog
import app.util.showWaitDialog
import com.android.billingclient.api.SkuDetails
import com.pelsavio.landedor_sdk.database.ActionRunnable
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.consumer.main.ui.oot.OOTPromotionActivity
import kotlin.jvm.internal.Ref

class SkuDetailsLoader(
    val billing: BillingResult,
    val skuList: List<SkuDetails>?,
    val activity: OOTPromotionActivity,
) {
    fun load() {
        Utils.logDiagnosticTagged(
            "OOTPromotionActivity",
            "finished queryDetailedSkuInfo"
        )
        val code = billing.responseCode
        val act = this.activity
        if (code == 0) {
            // A null or empty list skips sorting, so SKUs stored by an earlier load stay in place.
            if (!skuList.isNullOrEmpty()) {
                for (skuDetails in skuList) {
                    val skuId = skuDetails.sku
                    if (skuId.length == 0) {
                        continue
                    }
                    // "year" is tested before "month", so an id containing both becomes the yearly
                    // SKU; later matches overwrite earlier ones.
                    if (NullSafeStringUtils.contains(skuDetails.sku, "year", false)) {
                        act.yearlySku = skuDetails
                    } else if (NullSafeStringUtils.contains(skuDetails.sku, "month", false)) {
                        act.monthlySku = skuDetails
                    }
                }
            }
            val menuItems = act.trialMenuItems
            menuItems.clear()
            val yearlyPerMonth = Ref.LongRef()
            // lowerPrice is reset here, then the yearly block sets it and the monthly block may
            // override it, so the order of the two blocks matters.
            act.lowerPrice = ""
            if (act.yearlySku != null) {
                val s = act.yearlySku!!.sku
                if (s != null) {
                    val priceMcy = OOTPromotionActivity.getSkuPrice(act.yearlySku)
                    val yearlySku = act.yearlySku
                    val mcy = if (yearlySku != null) act.formatMonthlyOrYearlyPrice(yearlySku, true) else ""
                    // The yearly price is spread over 12 months; for example, 12,000,000,000
                    // micros gives 12000 / 12 = 1000.
                    val monthlyApprox = app.config.AppUtils.formatDecimal(act.yearlySku!!.priceAmountMicros / 1e6 / 12)
                    val valueOf = BroadcastHelper.matchesPrice(1, act.yearlySku!!.priceAmountMicros, monthlyApprox)
                    val desc = if (!TextUtils.isEmpty(mcy)) {
                        if (valueOf) {
                            String.format(act.getString(R.string.about_monthly_price_desc), mcy)
                        } else {
                            String.format(act.getString(R.string.jp_monthly_price_desc), mcy)
                        }
                    } else {
                        ""
                    }
                    menuItems.add(OotMenuItem(s, priceMcy, desc))
                    val yearly = act.yearlySku
                    if (yearly != null) {
                        // Integer division by 12,000,000 gives whole units per month, so
                        // 12,000,000,000 micros gives 1000.
                        yearlyPerMonth.element = yearly.priceAmountMicros / 12000000
                        act.lowerPrice = act.formatMonthlyOrYearlyPrice(yearly, true)
                    }
                }
            }
            if (act.monthlySku != null) {
                val s4 = act.monthlySku!!.sku
                if (s4 != null) {
                    val priceMcy = OOTPromotionActivity.getSkuPrice(act.monthlySku)
                    menuItems.add(OotMenuItem(s4, priceMcy, ""))
                    val monthlySku = act.monthlySku
                    // Without a yearly SKU this value stays 0, which never exceeds a non-negative
                    // micros amount, so lowerPrice stays empty.
                    if (monthlySku != null && yearlyPerMonth.element > monthlySku.priceAmountMicros) {
                        act.lowerPrice = act.formatMonthlyOrYearlyPrice(monthlySku, false)
                    }
                }
            }
            // The LongRef itself is passed to ActionRunnable, and the post happens only after the
            // menu items and lowerPrice are filled.
            act.mainHandler.post(ActionRunnable(15, yearlyPerMonth, act))
            dismissProgressDialog()
        } else {
            act.binding.progressBar.visibility = View.GONE
            dismissProgressDialog()
            // On failure the menu items and stored SKUs are left unchanged.
            if (act.trialRequested) {
                BillingAlerts.showOotBillingUnsupported(act)
            }
        }
    }
}
