/*
 * Holds one expandable list row, resolving its text, indicator and triangle views once in the
 * constructor so binding code can reuse them without searching the layout again.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import app.ui.click2.ExpandHelper;

public final class ExpandableViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {

    public final View rootView;
    public final TextView descView;
    public final TextView snView;
    public final TextView statusView;
    public final ImageView expandIndicator;
    public final View triangleView;
    /**
     * Starts collapsed and nothing here changes it, so whoever binds the row must keep this flag
     * and expandHelper in step with the view.
     */
    public boolean expanded = false;
    public ExpandHelper expandHelper;

    public ExpandableViewHolder(View view) {
        super(view);
        this.rootView = view;
        this.descView = (TextView) view.findViewById(R.id.tv_desc);
        this.snView = (TextView) view.findViewById(R.id.tv_sn);
        this.statusView = (TextView) view.findViewById(R.id.tv_status);
        this.expandIndicator = (ImageView) view.findViewById(R.id.img_expand_indicator);
        this.triangleView = view.findViewById(R.id.ly_triangle);
    }
}
