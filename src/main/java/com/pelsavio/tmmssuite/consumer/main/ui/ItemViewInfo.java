package com.pelsavio.tmmssuite.consumer.main.ui;

import android.view.View;

/**
 * Holds a view together with its owner and position.
 */
public final class ItemViewInfo {

    /**
     * The owner of this view.
     */
    public final MarkerInterface owner;

    /**
     * The view.
     */
    public final View view;

    /**
     * Position of the item.
     */
    public final int position;

    /**
     * The only mutable state, and false until changed. The other fields are fixed at construction.
     */
    public boolean selected = false;

    public ItemViewInfo(MarkerInterface owner, View view, int type, int position) {
        this.owner = owner;
        this.view = view;
        this.position = position;
    }

}
