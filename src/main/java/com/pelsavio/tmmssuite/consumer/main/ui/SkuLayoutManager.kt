/*
 * Horizontal LinearLayoutManager whose vertical scrolling is gated by mScrollEnabled. An
 * IndexOutOfBoundsException thrown during a layout pass is printed and dropped instead of
 * escaping.
 */
package com.pelsavio.tmmssuite.consumer.main.ui

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class SkuLayoutManager(ctx: Context) : LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false) {
    var mScrollEnabled: Boolean = false

    override fun canScrollVertically(): Boolean {
        return mScrollEnabled && super.canScrollVertically()
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }

    }

    init {
        // Scrolling starts enabled, and callers clear mScrollEnabled to lock it.
        this.mScrollEnabled = true
    }
}
