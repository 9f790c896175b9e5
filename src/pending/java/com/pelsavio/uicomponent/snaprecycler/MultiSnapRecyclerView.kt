package com.pelsavio.uicomponent.snaprecycler

import androidx.recyclerview.widget.RecyclerView

import app.recycler.snap.SnapListener

/**
 * The only constructor is protected and passes no context or attributes.
 */
class MultiSnapRecyclerView : RecyclerView {
    protected constructor() : super(null, null)

    fun setOnSnapListener(listener: SnapListener) {}
}
