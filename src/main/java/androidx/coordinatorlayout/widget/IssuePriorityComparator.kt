/*
 * Orders DialogConfig items by ascending progressMax, so an item with 1 sorts before one with 3.
 * caseId is stored but never changes the order.
 */
package androidx.coordinatorlayout.widget

import dialog.config.DialogConfig

/**
 * Orders of the things-to-fix items, by case: 11 the items that can be fixed now, 12 the items that
 * wait for a licence. Both put the most urgent first (the lowest priority number, progressMax).
 */
class IssuePriorityComparator(private val caseId: Int) : Comparator<DialogConfig> {
    override fun compare(a: DialogConfig, b: DialogConfig): Int = a.progressMax.compareTo(b.progressMax)
}
