/*
 * Handles taps on OotMenuView purchase entries: action 0 buys the monthly SKU and any other action
 * buys the yearly one. Each path takes the view's callback as an AppLockCallback and records
 * telemetry. It then reads the SKU from that callback's activity and, if the SKU is loaded, starts
 * the purchase and logs a Firebase purchase click.
 */
package app.oot.promotion

import android.view.View
import app.chatbot.AppUtils
import com.pelsavio.tmmssuite.consumer.main.ui.oot.OotMenuView
import com.pelsavio.tmmssuite.service.tc.TelemetryCollectionManager
import com.pelsavio.tmmssuite.tracker.FireBaseTracker

class OotMenuClickListener(
    val menuView: OotMenuView,
    val action: Int,
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            0 -> {
                // A null callback returns before any telemetry is sent, and a non-null callback
                // that is not an AppLockCallback fails the cast.
                val callback: Any =
                    menuView.callback ?: return
                (callback as AppLockCallback).let { monthlyHandler ->
                    TelemetryCollectionManager.ootActionMonthly()
                    val activity = monthlyHandler.activity
                    val monthlySku = activity.monthlySku
                    // When the SKU is missing, the telemetry event is still recorded but no
                    // purchase starts.
                    if (monthlySku != null) {
                        val skuId = monthlySku.sku
                        val playTypeCode = AppUtils.toPlayTypeCode(monthlySku.type)
                        // The third argument is false for the monthly purchase and true for the
                        // yearly one.
                        activity.startPurchase(skuId, playTypeCode, false)
                        FireBaseTracker.getInstance(activity).trackOOTPurchaseClick(
                            "oot", "none", monthlySku.sku,
                            activity.fromReportWtpApp
                        )
                    }
                }
            }
            else -> {
                val callback: Any =
                    menuView.callback ?: return
                (callback as AppLockCallback).let { yearlyHandler ->
                    TelemetryCollectionManager.ootActionYearly()
                    val activity = yearlyHandler.activity
                    val yearlySku = activity.yearlySku
                    if (yearlySku != null) {
                        val skuId = yearlySku.sku
                        val playTypeCode = AppUtils.toPlayTypeCode(yearlySku.type)
                        activity.startPurchase(skuId, playTypeCode, true)
                        FireBaseTracker.getInstance(activity).trackOOTPurchaseClick(
                            "oot", "none", yearlySku.sku,
                            activity.fromReportWtpApp
                        )
                    }
                }
            }
        }
    }
}
