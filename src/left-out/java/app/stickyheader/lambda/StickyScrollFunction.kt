/*
 * Captures a manager, a position, a Recycler and a State. On invoke it forwards them to one of two
 * static StickyHeaderLinearLayoutManager methods and returns that method's Int.
 */
package app.stickyheader.lambda

import androidx.recyclerview.widget.RecyclerView.Recycler
import androidx.recyclerview.widget.RecyclerView.State

import com.airbnb.epoxy.stickyheader.StickyHeaderLinearLayoutManager

import kotlin.jvm.internal.Lambda

class StickyScrollFunction(
    @JvmField val manager: StickyHeaderLinearLayoutManager,
    @JvmField val position: Int,
    @JvmField val helper: Recycler,
    @JvmField val state: State,
    @JvmField val kind: Int,
) : Lambda<Int>(0), Function0<Int> {
    override fun invoke(): Int {
        // Kind 0 selects A, and every other value selects B.
        return when (kind) {
            0 -> StickyHeaderLinearLayoutManager.A(manager, position, helper, state)
            else -> StickyHeaderLinearLayoutManager.B(manager, position, helper, state)
        }
    }
}
