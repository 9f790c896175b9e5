/*
 * A two-argument function usable as a sort order, where every item must be a
 * MainUIDemoFooter.DemoCard or the cast throws.
 */
package com.pelsavio.tmmssuite.consumer.main.ui

import sellerel.FeatureDemoItem

/**
 * Orders feature demo items by the position their type has in order (type -> position); types
 * not in order come last.
 */
class MapValueComparator(val kind: Int, private val order: Map<Int, Int>?) : (Any?, Any?) -> Int {
    private fun positionOf(item: Any?): Int {
        val code = (item as MainUIDemoFooter.DemoCard).type
        // When order is null every item gets Int.MAX_VALUE, so all compare equal. With {3 to 0, 5
        // to 1}, type 5 sorts before type 9.
        return order?.get(code) ?: Int.MAX_VALUE
    }

    override fun invoke(first: Any?, second: Any?): Int = positionOf(first).compareTo(positionOf(second))
}
