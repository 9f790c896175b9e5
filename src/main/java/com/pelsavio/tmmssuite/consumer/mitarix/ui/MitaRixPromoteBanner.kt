/*
 * Inflates a promotional banner into this layout and attaches two debounced click handlers, one
 * for the whole banner and one for its close image.
 */
package com.pelsavio.tmmssuite.consumer.mitarix.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import app.ui.click2.DebouncedClickListener
import app.ui.handlers.ClickHandler
import com.bumptech.glide.e_2
import com.pelsavio.mpa.SafetyNetRecoveryHelper
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.consumer.main.ui.permission.MemoryUsage

class MitaRixPromoteBanner : RelativeLayout {

    constructor(context: Context, attrs: AttributeSet): super(context, attrs) {
        // The layout is inflated without attaching and then added explicitly, so its root becomes
        // a child of this banner.
        val v = LayoutInflater.from(context).inflate(R.layout.view_ttf_promote_banner, this, false)
        addView(v)

        val closeView = e_2.c(R.id.ttf_promote_banner_close, v) as ImageView?
            ?: throw NullPointerException("Missing required view with ID: " + v.resources.getResourceName(R.id.ttf_promote_banner_close))
        val binding = SafetyNetRecoveryHelper(v as FrameLayout, closeView)
        // A tap anywhere on the banner goes to the MemoryUsage handler, while the close image gets
        // a separate ClickHandler bound to this banner.
        setOnClickListener(DebouncedClickListener(MemoryUsage(context, 2)))
        (binding.secondary as android.view.View).setOnClickListener(DebouncedClickListener(ClickHandler(this, 5)))
    }
}
