/*
 * A one-argument function whose argument depends on caseId: an Int response code in case 1, a
 * purchase list or a code in case 2, and any printable value in case 3. The key selects a pending
 * entry in BillingManager's maps. Cases 1 and 3 remove that entry, so it is answered or dropped at
 * most once.
 */
package androidx.room

import app.Utils
import billing2.BillingManager
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetailsResponseListener

/**
 * Billing callbacks by case, keyed by a caller or order id.
 * 1: the billing service could not be connected for a SKU query: the caller's SKU listener gets
 *    that response code and no details.
 * 2: the purchases, queried again after the server refused the licence of order [key]: the
 *    purchase of that order is sent to the server once more (the instant retry).
 * 3: the billing service could not be connected for the intro price check: the check ends with no
 *    answer (its callback is dropped, as on every failed path).
 */
class BillingKeyedCallbacks(private val key: String?, private val caseId: Int) : Function1<Any?, Unit> {
    override fun invoke(p: Any?) {
        when (caseId) {
            1 -> {
                // In this case p must be an Int; any other value makes the cast throw.
                val code = p as Int
                // A null or empty key skips the lookup, so nobody is notified. remove takes the
                // listener out of the map as it fetches it.
                val listener = if (key.isNullOrEmpty()) null else BillingManager.skuListeners.remove(key)
                (listener as SkuDetailsResponseListener?)?.onSkuDetailsResponse(
                    BillingResult.newBuilder().setResponseCode(code).setDebugMessage("").build(),
                    null
                )
            }
            2 -> {
                // A response code instead of a list means the query failed: nothing to resend.
                if (p !is List<*>) {
                    return
                }
                for (item in p) {
                    val purchase = item as Purchase
                    // Only the first purchase with a matching order id is resent; break ends the
                    // loop there. A null key matches a purchase with no order id.
                    if (purchase.orderId == key) {
                        Utils.logNoticeTagged("TMMSBillingManager", "resend license of $key")
                        BillingManager.sendLicenseToWse(purchase)
                        break
                    }
                }
            }
            3 -> {
                Utils.logNoticeTagged("Intro_Pr_Pop_Check", "ck sku of itp availability: FAILED, billing not connected ($p).")
                // With a null or empty key nothing is removed, and only the log line remains.
                if (!key.isNullOrEmpty()) {
                    BillingManager.introPriceCallbacks.remove(key)
                }
            }
        }
    }
}
