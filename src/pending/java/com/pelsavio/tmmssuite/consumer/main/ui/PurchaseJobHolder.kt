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
}
