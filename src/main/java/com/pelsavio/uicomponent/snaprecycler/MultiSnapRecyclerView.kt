package com.pelsavio.uicomponent.snaprecycler

import androidx.recyclerview.widget.RecyclerView

import app.recycler.snap.SnapListener

/**
 * The only constructor is protected and passes no attributes.
 */
class MultiSnapRecyclerView : RecyclerView {
    protected constructor(context: android.content.Context) : super(context, null)

    fun setOnSnapListener(listener: SnapListener) {}
}
