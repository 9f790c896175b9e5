/*
 * Merges context2 into context one element at a time, so on a key clash the element from context2
 * wins.
 */
package app.coroutine

import kotlin.coroutines.CoroutineContext

fun plusContexts(context: CoroutineContext, context2: CoroutineContext): CoroutineContext {
    if (context2 === EmptyContext2) return context
    return context2.fold(context, PlusAccumulator)
}
