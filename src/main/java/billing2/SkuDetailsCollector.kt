package billing2

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetailsResponseListener

import com.android.billingclient.api.SkuDetails

import java.util.ArrayList

import kotlin.jvm.internal.Ref

/**
 * SkuDetailsListener that collects the SKU details of one of two queries into the shared [skus]
 * list and caches them by sku. It marks its own query as done in [isSubsGot]; once the other query
 * ([isInAppGot]) is done too, the collected [skus] go to [listener], or to the listener registered
 * for [groupKey] when a key is given. For mode 1 the caller passes the two flags swapped.
 */
class SkuDetailsCollector(
    private val isSubsGot: Ref.BooleanRef,
    private val isInAppGot: Ref.BooleanRef,
    private val groupKey: String?,
    private val listener: SkuDetailsResponseListener,
    private val skus: ArrayList<SkuDetails>,
    private val mode: Int,
) : SkuDetailsResponseListener {
    override fun onSkuDetailsResponse(billingResult: BillingResult, list: List<SkuDetails>?) {
        when (mode) {
            0 -> {
// 遍历所有返回的SKU
                list?.forEach {
                    // Both queries add to the same list, so a sku returned by both appears twice
                    // in skus, while the cache keeps only the later entry.
                    skus.add(it)
                    BillingManager.skuDetailsCache[it.sku] = it   // 使用缓存机制
                }
                // The flag is set before the other one is read, so whichever collector answers
                // second delivers the combined list and the first only records its part.
                isSubsGot.element = true

// 当订阅和应用内商品详情都获取完毕后，回调
                if (isInAppGot.element) {
                    // An empty key is treated the same as null.
                    if (groupKey.isNullOrEmpty()) {
// 如果没有指定SKU，回调所有结果
                        // The reported result always has code 0 and an empty message, whatever
                        // either query returned; a failed query simply adds no details.
                        val result = BillingResult.newBuilder().setResponseCode(0).setDebugMessage("").build()
                        listener.onSkuDetailsResponse(result, skus)
                    } else {
// 如果指定了SKU，回调该SKU注册的监听器
                        val callback = BillingManager.skuListeners[groupKey] as SkuDetailsResponseListener?
                        // With no listener registered for the key, the result is dropped and
                        // listener is not used instead.
                        if (callback != null) {
                            val result = BillingResult.newBuilder().setResponseCode(0).setDebugMessage("").build()
                            callback.onSkuDetailsResponse(result, skus)
                        }
                    }
                }
            }
            else -> {
// 遍历所有返回的SKU
                list?.forEach {
                    skus.add(it)
                    BillingManager.skuDetailsCache[it.sku] = it   // 使用缓存机制
                }
                // This follows the same rules as mode 0. Because the caller swaps the flags, this
                // marks the other query done.
                isSubsGot.element = true

// 当订阅和应用内商品详情都获取完毕后，回调
                if (isInAppGot.element) {
                    if (groupKey.isNullOrEmpty()) {
// 如果没有指定SKU，回调所有结果
                        val result = BillingResult.newBuilder().setResponseCode(0).setDebugMessage("").build()
                        listener.onSkuDetailsResponse(result, skus)
                    } else {
// 如果指定了SKU，回调该SKU注册的监听器
                        val callback = BillingManager.skuListeners[groupKey] as SkuDetailsResponseListener?
                        if (callback != null) {
                            val result = BillingResult.newBuilder().setResponseCode(0).setDebugMessage("").build()
                            callback.onSkuDetailsResponse(result, skus)
                        }
                    }
                }
            }
        }
    }
}
