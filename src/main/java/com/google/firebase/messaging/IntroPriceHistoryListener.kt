/*
 * Flattens one purchase history answer into a list of product ids and hands the list to the
 * callback stored in BillingManager.introPriceCallbacks under callerId.
 */
package com.google.firebase.messaging

import app.Utils
import billing2.BillingManager
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchaseHistoryResponseListener
import com.google.gson.internal.n_2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Receives the subscription purchase history for the intro price check of [callerId]: the SKUs
 * ever bought go, on the main thread, to the callback that BillingManager.checkIntroPriceEligibility
 * stored for the caller. A failed query is logged and the callback gets no answer.
 */
class IntroPriceHistoryListener(private val callerId: String) : PurchaseHistoryResponseListener {
    override fun onPurchaseHistoryResponse(result: BillingResult, records: MutableList<PurchaseHistoryRecord>?) {
        // The callback is removed before the response code is checked. Even a failed query
        // therefore clears it, and a later answer for the same caller finds no callback.
        @Suppress("UNCHECKED_CAST")
        val callback = BillingManager.introPriceCallbacks.remove(callerId) as Function1<Any?, Any?>?
        if (result.responseCode != BillingClient.BillingResponseCode.OK) {
            Utils.logNoticeTagged("Intro_Pr_Pop_Check", "query purchase history failed: ${result.responseCode}")
            return
        }
        val skus = ArrayList<String>()
        // A null record list is read as empty. A record with several products adds all of them,
        // and duplicates across records are kept.
        for (record in records.orEmpty()) {
            skus.addAll(record.products)
        }
        if (callback != null) {
            // The callback runs later on the main dispatcher inside the process-wide scope, after
            // this method has returned.
            n_2.c().launch(Dispatchers.Main) { callback.invoke(skus) }
        }
    }
}
