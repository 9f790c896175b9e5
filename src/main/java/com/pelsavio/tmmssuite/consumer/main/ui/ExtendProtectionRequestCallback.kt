/*
 * Passes the product array unchanged to ExtendProtection.handleProductInfo; the caller tag and
 * mode have no effect on it.
 */
package com.pelsavio.tmmssuite.consumer.main.ui

import com.pelsavio.tmmssuite.service.ProductInfoItem

/**
 * Receives the licence server's product list for the purchase page once BillingCache has it
 * (an empty list when the request failed). [mode] 0 is the only case.
 */
class ExtendProtectionRequestCallback(private val page: ExtendProtection, private val mode: Int) :
    (Array<ProductInfoItem>, String) -> Unit {
    override fun invoke(items: Array<ProductInfoItem>, callerTag: String) {
        page.handleProductInfo(items)
    }
}
