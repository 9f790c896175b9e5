/*
 * GridLayoutManager whose vertical scrolling can be switched off through verticalScrollEnabled.
 * Its layout pass prints and swallows IndexOutOfBoundsException instead of crashing.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class ToggleGridLayoutManager extends GridLayoutManager {
    public boolean verticalScrollEnabled = true;

    public ToggleGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override 
    public final boolean canScrollVertically() {
        // Both the flag and the grid's own orientation must allow vertical scrolling, so a
        // horizontal grid never scrolls vertically whatever the flag says.
        return this.verticalScrollEnabled && super.canScrollVertically();
    }

    @Override 
    public final void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
