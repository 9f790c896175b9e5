/*
 * A Runnable with three untyped slots whose meaning depends on caseId. Each branch casts them to
 * the types it needs, so the caller must pass matching values or the cast throws. Case 19 fills
 * the activity's SKU fields from a billing query. Case 20 passes two strings to sendFeedback. Any
 * other case does nothing.
 */
package androidx.emoji2.text

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails
import com.pelsavio.tmmssuite.consumer.main.ui.PremiumFeaturesPurchaseActivity
import com.pelsavio.tmmssuite.consumer.wtp.contentshield.WtpFeedbackActivity

/**
 * Runnables by case with three captured values.
 * 19: the trial SKU query result of PremiumFeaturesPurchaseActivity, on the main thread: the yearly
 *     and monthly SKUs are kept and their prices shown (a failed query changes nothing).
 * 20: WtpFeedbackActivity's URL report, on the network executor: normalized key and the raw URL.
 */
class n_2(private val caseId: Int, private val a: Any?, private val b: Any?, private val c: Any?) : Runnable {
    override fun run() {
        when (caseId) {
            19 -> {
                val activity = a as PremiumFeaturesPurchaseActivity
                val result = b as BillingResult
                // The progress dialog is dismissed before the response code is checked, so it
                // closes on a failed query too.
                app.util.dismissProgressDialog()
                if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                    // A null list is treated as empty through orEmpty. A SKU whose name has both
                    // words, such as "yearly_month", is kept only as the yearly one. Later matches
                    // overwrite earlier ones.
                    @Suppress("UNCHECKED_CAST")
                    for (details in (c as List<SkuDetails>?).orEmpty()) {
                        // "year" is tested first, as the OOT page does.
                        if (details.sku.contains("year", ignoreCase = true)) {
                            activity.yearSkuDetails = details
                        } else if (details.sku.contains("month", ignoreCase = true)) {
                            activity.monthSkuDetails = details
                        }
                    }
                    // Both price displays are refreshed, with true and then false, even when no
                    // SKU matched and the fields keep their old values.
                    activity.updatePriceDisplay(true)
                    activity.updatePriceDisplay(false)
                }
            }
            20 -> {
                (a as WtpFeedbackActivity).sendFeedback(b as String, c as String)
            }
        }
    }
}
