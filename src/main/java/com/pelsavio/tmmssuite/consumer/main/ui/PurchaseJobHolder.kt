package com.pelsavio.tmmssuite.consumer.main.ui

import app.hub.CallbackDispatcher
import billing2.AccountEvent
import billing2.BillingManager
import billing2.PageDismissEvent
import billing2.PurchaseFailEvent
import billing2.TextHolder
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsResponseListener
import com.google.gson.internal.n_2
import com.pelsavio.tmmssuite.tracker.ABTest
import events.CoroutineScopes
import events.EventBus
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Presenter of the intro-price popup: pairs the price view with its job. skuDetails stays null
 * until Play has priced the intro SKU.
 */
class PurchaseJobHolder(val handler: IntroPriceView, busJob: CompletableJob) {
    var skuDetails: SkuDetails? = null
    val busJob: Job = busJob
    /** Set once Play has answered the intro-price query (ResultDispatcher case 2). */
    var isQueryInTrialDone = false
    /** Intro price text and amount of the monthly and the yearly SKU ("" and 0.0 until known). */
    var monthlyIntroPrice: Pair<String, Double> = Pair("", 0.0)
    var yearlyIntroPrice: Pair<String, Double> = Pair("", 0.0)

    /** Subscribes to the billing events; the subscriptions end with [busJob]. */
    fun init() {
        val bus = CoroutineScopes.getEventBus()
        EventBus.subscribe(bus, busJob, PageDismissEvent::class.java, IntroPriceCallback(this, 0))
        EventBus.subscribe(bus, busJob, AccountEvent::class.java, IntroPriceCallback(this, 1))
        EventBus.subscribe(bus, busJob, PurchaseFailEvent::class.java, IntroPriceCallback(this, 2))
        EventBus.subscribe(bus, busJob, TextHolder::class.java, IntroPriceCallback(this, 3))
    }

    /**
     * Asks Play for the intro SKU (remote config "purchase intro pop sku"). The outcome reaches
     * the activity through CallbackDispatcher kind 2: success starts the countdown, failure
     * shows the billing error dialog. A missing SKU, a billing error or an empty answer fail.
     */
    fun querySkuDetails() {
        val activity = handler as IntroPricePopActivity
        val done = CallbackDispatcher(activity, 2)
        val sku = ABTest.getIntroPricePopSku()
        if (sku.isNullOrEmpty()) {
            done.invoke(-1, false)
            return
        }
        BillingManager.querySkuDetails(toString(), listOf(sku), SkuDetailsResponseListener { result, list ->
            n_2.c().launch(Dispatchers.Main) {
                if (result.responseCode != 0 || list.isNullOrEmpty()) {
                    done.invoke(result.responseCode, false)
                } else {
                    introPriceCoroutine(list) { ok, code -> done.invoke(code, ok) }
                }
            }
        })
    }
}
