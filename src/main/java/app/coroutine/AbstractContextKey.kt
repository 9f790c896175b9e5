/*
 * A context key that can be built on another key: each derived key remembers the root of its
 * chain, and tryCast narrows an element to this key's type through the supplied safeCast function.
 */
package app.coroutine

import kotlin.coroutines.CoroutineContext

public abstract class AbstractContextKey(
    baseKey: CoroutineContext.Key<*>,
    private val safeCast: (CoroutineContext.Element) -> Any?
) : CoroutineContext.Key<CoroutineContext.Element> {
    // Keys derived from another key of this kind share that key's root
    private val topmostKey: CoroutineContext.Key<*> =
        if (baseKey is AbstractContextKey) baseKey.topmostKey else baseKey

    /**
     * True for this key itself or the chain's root, not for keys in between: with K2 built on K1
     * built on Base, K2 matches Base but not K1.
     */
    internal fun isSubKey(key: CoroutineContext.Key<*>): Boolean = key === this || topmostKey === key

    /**
     * safeCast must return an Element or null; any other non-null result makes this cast throw
     * ClassCastException.
     */
    internal fun tryCast(element: CoroutineContext.Element): CoroutineContext.Element? =
        safeCast(element) as CoroutineContext.Element?
}
