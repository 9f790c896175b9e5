/*
 * Holds the views of one transfer-group row, looked up once when the holder is made, plus the
 * expand helper and expanded flag kept for each row.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;

import app.ui.click2.ExpandHelper;

/** Group row of the licence transfer list (layout transfer_group). */
public final class GroupViewHolder extends RecyclerView.ViewHolder {
    public final View headerView;
    public final TextView descView;
    public final TextView statusView;
    public final TextView snView;
    public final ImageView expandIndicator;
    public final View triangleView;
    /** Set by the adapter when rows are clickable; null otherwise. */
    public ExpandHelper expandHelper;
    /**
     * Starts false; holders are reused across rows, so this must be reset when a different row is
     * bound.
     */
    public boolean expanded;

    public GroupViewHolder(View view) {
        super(view);
        // A missing id in the layout leaves the field null instead of failing here.
        headerView = view.findViewById(R.id.ll_transfer_group_header);
        descView = view.findViewById(R.id.tv_transfer_group_desc);
        statusView = view.findViewById(R.id.tv_transfer_group_status);
        snView = view.findViewById(R.id.tv_transfer_group_sn);
        expandIndicator = view.findViewById(R.id.img_transfer_group_expand);
        triangleView = view.findViewById(R.id.img_transfer_group_triangle);
    }
}
