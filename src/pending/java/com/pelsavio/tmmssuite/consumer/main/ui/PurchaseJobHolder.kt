package com.pelsavio.tmmssuite.consumer.main.ui

import com.android.billingclient.api.SkuDetails
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Job

/**
 * Pairs the price view with its job. skuDetails stays null until assigned.
 */
class PurchaseJobHolder(val handler: IntroPriceView, busJob: CompletableJob) {
    var skuDetails: SkuDetails? = null
    val busJob: Job = busJob
    /** Set once Play has answered the intro-price query (ResultDispatcher case 2). */
    var isQueryInTrialDone = false
    /** Intro price text and amount of the monthly and the yearly SKU ("" and 0.0 until known). */
    var monthlyIntroPrice: Pair<String, Double> = Pair("", 0.0)
    var yearlyIntroPrice: Pair<String, Double> = Pair("", 0.0)
}
