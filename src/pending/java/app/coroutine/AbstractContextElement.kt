package app.coroutine

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.a_2

// Base class for context elements identified by the given key.
public abstract class AbstractContextElement(override val key: EmptyContextHolder) : CoroutineContext.Element {
    /**
     * A single element folds as a one-item context.
     */
    public override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R =
        operation(initial, this)
    public override fun <E : CoroutineContext.Element> get(key: EmptyContextHolder): E? = a_2.a(this, key)
    @Suppress("DEPRECATION")
    public override fun minusKey(key: EmptyContextHolder): CoroutineContext = a_2.b(this, key)

    /**
     * Goes through plusContexts, so PlusAccumulator's interceptor ordering applies here too.
     */
    public override fun plus(context: CoroutineContext): CoroutineContext = plusContexts(this, context)
}
