/*
 * Wraps a deferred call to StickyHeaderLinearLayoutManager as a zero-argument function. It
 * captures the manager and the RecyclerView State when built, and invoke returns the Int from the
 * static method that kind selects.
 */
package app.stickyheader.lambda

import androidx.recyclerview.widget.RecyclerView.State

import com.airbnb.epoxy.stickyheader.StickyHeaderLinearLayoutManager

import kotlin.jvm.internal.Lambda

class StickyIndexFunction(
    @JvmField val manager: StickyHeaderLinearLayoutManager,
    @JvmField val state: State,
    @JvmField val kind: Int,
) : Lambda<Int>(0), Function0<Int> {
    override fun invoke(): Int {
        // Kinds 0 to 4 each pick their own method. Any other value, whether negative or above 4,
        // falls through to x.
        return when (kind) {
            0 -> StickyHeaderLinearLayoutManager.r(manager, state)
            1 -> StickyHeaderLinearLayoutManager.s(manager, state)
            2 -> StickyHeaderLinearLayoutManager.t(manager, state)
            3 -> StickyHeaderLinearLayoutManager.v(manager, state)
            4 -> StickyHeaderLinearLayoutManager.w(manager, state)
            else -> StickyHeaderLinearLayoutManager.x(manager, state)
        }
    }
}
