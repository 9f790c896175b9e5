/*
 * Plain RecyclerView view holder that only wraps the given item view and adds no fields or
 * binding.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

public final class AppListViewHolder extends ViewHolder {
    public AppListViewHolder(View view) {
        super(view);
    }
}
