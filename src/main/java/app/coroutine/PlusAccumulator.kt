/*
 * Fold step used by plusContexts: it drops any element with the same key from the accumulated
 * context, appends the new element, then moves a ContinuationInterceptor, if present, back to the
 * end.
 */
package app.coroutine

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext

internal object PlusAccumulator : (CoroutineContext, CoroutineContext.Element) -> CoroutineContext {
    override fun invoke(acc: CoroutineContext, element: CoroutineContext.Element): CoroutineContext {
        val removed = acc.minusKey(element.key)
        if (removed === EmptyContext2) return element

        // make sure interceptor is always last in the context
        val interceptor: ContinuationInterceptor? = removed[ContinuationInterceptor]
        return when {
            interceptor == null -> CombinedContext(removed, element)
            else -> {
                val left = removed.minusKey(ContinuationInterceptor)
                when {
                    left === EmptyContext2 ->
                        CombinedContext(element, interceptor)
                    else ->
                        CombinedContext(
                            CombinedContext(left, element),
                            interceptor
                        )
                }
            }
        }
    }
}
