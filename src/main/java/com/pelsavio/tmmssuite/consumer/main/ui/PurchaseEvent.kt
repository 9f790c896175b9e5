package com.pelsavio.tmmssuite.consumer.main.ui

/**
 * Posted on a purchase page's bus when the user picks a product row; the pages listening finish
 * or start the purchase of that item.
 */
class PurchaseEvent(@JvmField val skuItem: Any?)
