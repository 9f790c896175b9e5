/*
 * Inflates the feature-row layout into itself and keeps its icon and title views. setFeature fills
 * them from a FeatureContent and installs a ClickDelegate for its card type.
 */
package com.pelsavio.tmmssuite.consumer.main.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.pelsavio.tmmspersonal.jp.googleplayversion.R

/**
 * A row of the all-features list: the feature's icon and name; a tap opens the feature.
 */
class AllFeaturesEntryFreeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    class Binding(val icon: ImageView, val title: AppCompatTextView)

    val binding: Binding
    var feature: FeatureContent? = null
        private set

    init {
        // attachToRoot true makes the inflated views children of this layout, so the findViewById
        // calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_all_features_entry, this, true)
        binding = Binding(findViewById<ImageView>(R.id.all_features_icon)!!, findViewById<AppCompatTextView>(R.id.all_features_title)!!)
    }

    fun setFeature(content: FeatureContent?) {
        feature = content
        binding.title.text = content?.name ?: ""
        // A null content blanks the title but keeps the previous icon and click listener.
        if (content != null) {
            binding.icon.setImageResource(content.iconRes)
            setOnClickListener(ClickDelegate(context, content.cardType))
        }
    }
}
