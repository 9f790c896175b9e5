/*
 * Custom frame that inflates the feature row layout, adds it as a child and keeps its binding, so
 * EnabledFeaturesTipActivity can set each row's name and image.
 */
package com.pelsavio.tmmssuite.consumer.main.ui.onboarding

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import itembinding.EnabledFeatureBinding

class EnabledFeatureItem @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    val binding: EnabledFeatureBinding

    init {
        // Inflating against this parent without attaching keeps the layout's own size params,
        // which addView then applies.
        val view = LayoutInflater.from(context).inflate(R.layout.view_enabled_feature_item, this, false)
        addView(view)
        binding = EnabledFeatureBinding.bind(view)
    }
}
