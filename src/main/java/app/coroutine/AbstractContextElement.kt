/*
 * A single coroutine context element that is also a whole context by itself, identified by the key
 * passed in. Folding visits just this element once, and adding another context goes through the
 * shared plusContexts merge.
 */
package app.coroutine

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.getPolymorphicElement
import kotlin.coroutines.minusPolymorphicKey

// Base class for context elements identified by the given key.
@OptIn(ExperimentalStdlibApi::class)
public abstract class AbstractContextElement(override val key: CoroutineContext.Key<*>) : CoroutineContext.Element {
    public override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R =
        operation(initial, this)
    /**
     * Lookup and removal use the standard library's polymorphic-key helpers, so asking by this
     * element's own key finds it, and removing by that key drops it.
     */
    public override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? = getPolymorphicElement(key)
    @Suppress("DEPRECATION")
    public override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext = minusPolymorphicKey(key)

    public override fun plus(context: CoroutineContext): CoroutineContext = plusContexts(this, context)
}
