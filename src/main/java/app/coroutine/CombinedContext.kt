/*
 * An immutable context made of a left context plus one element, chained so that each left is
 * either another CombinedContext or a single element. Lookups walk from the newest element back to
 * the oldest, fold visits elements oldest first, and minusKey rebuilds only the part above a
 * removed element. Equality compares contents regardless of order, and the sum-based hash agrees
 * with it.
 */
package app.coroutine

import java.io.Serializable
import kotlin.coroutines.CoroutineContext

@Suppress("DEPRECATION")
class CombinedContext(
    val left: CoroutineContext,
    val element: CoroutineContext.Element
) : CoroutineContext, Serializable {
    override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? {
        var cur = this
        while (true) {
            cur.element[key]?.let { return it }
            val next = cur.left
            if (next is CombinedContext) {
                cur = next
            } else {
                return next[key]
            }
        }
    }

    override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R =
        operation(left.fold(initial, operation), element)

    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext {
        // Returns left without searching it for the same key, relying on plusContexts keeping each
        // key only once.
        element[key]?.let { return left }
        val newLeft = left.minusKey(key)
        return when {
            newLeft === left -> this
            // Collapses to the bare element instead of wrapping an empty left, so chains keep
            // ending in an element.
            newLeft === EmptyContext2 -> element
            else -> CombinedContext(newLeft, element)
        }
    }

    override fun plus(context: CoroutineContext): CoroutineContext = plusContexts(this, context)

    private fun contains(element: CoroutineContext.Element): Boolean = get(element.key) == element

    private fun containsAll(context: CombinedContext): Boolean {
        var cur = context
        while (true) {
            if (!contains(cur.element)) return false
            val next = cur.left
            if (next is CombinedContext) {
                cur = next
            } else {
                // The cast holds because every chain ends in a single element.
                return contains(next as CoroutineContext.Element)
            }
        }
    }

    override fun equals(other: Any?): Boolean =
        this === other || (other is CombinedContext && other.size == size && other.containsAll(this))

    /**
     * This is the sum of all element hashes, so order doesn't change it, matching the order-free
     * equals.
     */
    override fun hashCode(): Int = left.hashCode() + element.hashCode()

    public override fun toString(): String {
        return "[" + fold("", ToStringAccumulator) + "]"
    }

    private val CombinedContext.size: Int
        get() {
            var cur = this
            // Starts at 2 because the outer node holds at least two elements: for
            // Combined(Combined(a, b), c) it counts 2, then 3 on the inner node, then stops at a.
            var size = 2
            while (true) {
                cur = cur.left as? CombinedContext ?: return size
                size++
            }
        }
}
