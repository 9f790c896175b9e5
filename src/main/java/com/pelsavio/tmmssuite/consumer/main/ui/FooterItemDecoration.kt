/*
 * Sets horizontal offsets per card. With spacePx 16, the first card gets 32 on the left, the last
 * card 32 on the right, and every other side 8, so neighbouring cards sit 16 apart; a single card
 * gets 32 on both sides.
 */
package com.pelsavio.tmmssuite.consumer.main.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Space between the demo cards, and before the first and after the last card. */
class FooterItemDecoration(private val spacePx: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        outRect.left = if (position == 0) spacePx * 2 else spacePx / 2
        outRect.right = if (position == count - 1) spacePx * 2 else spacePx / 2
    }
}
