/*
 * Holds the manager, a view, its position and the RecyclerView Recycler and State until invoke.
 * invoke then hands all five to the static y method and returns its result, which may be null.
 */
package app.stickyheader.lambda

import android.view.View

import androidx.recyclerview.widget.RecyclerView.Recycler
import androidx.recyclerview.widget.RecyclerView.State

import com.airbnb.epoxy.stickyheader.StickyHeaderLinearLayoutManager

import kotlin.jvm.internal.Lambda

class StickyViewLayoutFunction(
    @JvmField val manager: StickyHeaderLinearLayoutManager,
    @JvmField val view: View,
    @JvmField val position: Int,
    @JvmField val helper: Recycler,
    @JvmField val state: State,
) : Lambda<Any?>(0), Function0<Any?> {
    override fun invoke(): Any? {
        return StickyHeaderLinearLayoutManager.y(manager, view, position, helper, state)
    }
}
