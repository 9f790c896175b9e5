/*
 * Decides how many grid columns each row of the history list occupies. A leading header row and a
 * trailing footer row stretch across every column of the GridLayoutManager, and ordinary items
 * take one column each.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup;

import app.ui.guide.HistoryAdapter;

import java.util.ArrayList;

public final class AppListSpanSizeLookup extends SpanSizeLookup {

    public final HistoryAdapter adapter;

    public final GridLayoutManager layoutManager;

    public AppListSpanSizeLookup(HistoryAdapter historyAdapter, GridLayoutManager gridLayoutManager) {
        this.adapter = historyAdapter;
        this.layoutManager = gridLayoutManager;
    }

    @Override // androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup
    public final int getSpanSize(int position) {
        HistoryAdapter historyAdapter = this.adapter;
        // Header and footer rows span the full width
        if (historyAdapter.getHeaderCount() > 0 && position == 0) {
            return this.layoutManager.getSpanCount();
        }
        // The footer is taken to be the last adapter position. With a span count of 3 and a
        // footer, position getItemCount() - 1 returns 3 and the other item positions return 1.
        int lastPosition = historyAdapter.getItemCount() - 1;
        if (((ArrayList) historyAdapter.footers).size() > 0 && position == lastPosition) {
            return this.layoutManager.getSpanCount();
        }
        return 1;
    }
}
