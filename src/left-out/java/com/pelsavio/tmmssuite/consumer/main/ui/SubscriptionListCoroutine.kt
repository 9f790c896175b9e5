// Left out of src/pending/java/com/pelsavio/tmmssuite/consumer/main/ui/SubscriptionListCoroutine.kt (first-commit lines that the compiled version no longer has; see src/left-out/README.md).
import billing.BillingResult
import app.coroutine.Continuation2
import coroutines.SuspendLambda
import kotlinx.coroutines.CoroutineScope
 * Builds at most one monthly and one yearly SkuItem from the returned details, passes them through
    completion: Continuation2?) : SuspendLambda(2, completion), Function2<CoroutineScope?, Continuation2, Any?> {
    override operator fun invoke(p1: CoroutineScope?, continuation: Continuation2): Any? {
        return (create(p1, continuation) as SubscriptionListCoroutine).invokeSuspend(Unit)
    override fun create(value: Any?, completion: Continuation2): Continuation2 {
        val subscriptionListCoroutine = SubscriptionListCoroutine(billingResult = billingResult,
            presenter = presenter,
            skuDetailsList = skuDetailsList,
            context = context,
            completion = completion
        return subscriptionListCoroutine
    override fun invokeSuspend(value: Any?): Any? {
            var yearSkuItem: SkuItem? = null
            var monthSkuItem: SkuItem? = null
                        val defaultPrice = skuDetails.a()
                            skuDetails.b.optLong("introductoryPriceAmountMicros")
                            skuDetails.b.optInt("introductoryPriceCycles")
                            skuDetails.b.optString("introductoryPricePeriod")
                            skuDetails.b.optString("subscriptionPeriod")
                            SkuItem(
                        val defaultPrice = skuDetails.a()
                            skuDetails.b.optLong("introductoryPriceAmountMicros")
                            skuDetails.b.optInt("introductoryPriceCycles")
                            skuDetails.b.optString("introductoryPricePeriod")
                            skuDetails.b.optString("subscriptionPeriod")
                            SkuItem(
                )
    }
}
