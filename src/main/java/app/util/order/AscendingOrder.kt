/*
 * Natural-order comparator whose reversed form is the shared DescendingOrder singleton.
 */
package app.util.order

internal object AscendingOrder : Comparator<Comparable<Any?>> {
    override fun compare(a: Comparable<Any?>, b: Comparable<Any?>): Int = a.compareTo(b)

    override fun reversed(): Comparator<Comparable<Any?>> = DescendingOrder
}
