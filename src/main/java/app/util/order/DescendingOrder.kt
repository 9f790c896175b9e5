/*
 * Swaps the arguments to give reverse natural order; reversing it returns AscendingOrder.
 */
package app.util.order

internal object DescendingOrder : Comparator<Comparable<Any?>> {
    override fun compare(a: Comparable<Any?>, b: Comparable<Any?>): Int = b.compareTo(a)

    override fun reversed(): Comparator<Comparable<Any?>> = AscendingOrder
}
