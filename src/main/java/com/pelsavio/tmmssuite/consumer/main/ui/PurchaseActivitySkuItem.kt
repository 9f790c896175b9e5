/*
 * Holds one purchasable row for the purchase page: the Play SKU and its type, display strings for
 * names and prices, and the intro-price amount, cycle count and period.
 */
package com.pelsavio.tmmssuite.consumer.main.ui

data class PurchaseActivitySkuItem(
    val isOOT: Boolean,
    val recommended: Boolean,
    val sku: String,
    val type: String,
    val description: String?,
    val isAutoRenew: Boolean,
    val name: String,
    val priceString: String,
    val originalPriceString: String,
    val monthlyPriceString: String?,
    val introPrice: String?,
    val introPriceAmountMicros: Long,
    val introPriceCycles: Int,
    val introPricePeriod: String?,
    val subscriptionPeriod: String?,
    val wseName: String?
)
