package com.pelsavio.tmmssuite.consumer.main.ui;

import android.view.View;

import androidx.recyclerview.widget.a2_2;

/**
 * Holds the given row view with no fields or binding of its own.
 */
public final class AppListViewHolder extends a2_2 {
    public AppListViewHolder(View view) {
        super(view);
    }
}
