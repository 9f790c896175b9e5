/*
 * Card view for one intro feature. It inflates the item layout as a child and keeps its binding. A
 * caller sets the public fields, and onBind then copies the image and texts into the views.
 */
package com.pelsavio.tmmssuite.consumer.main.ui.onboarding

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import itembinding.WelcomeIntroFeatureBinding

class MelleRaFeatureView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    val binding: WelcomeIntroFeatureBinding

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.item_welcome_intro, this, false)
        addView(view)
        binding = WelcomeIntroFeatureBinding.bind(view)
    }

    /** Set by the Epoxy model; [onBind] shows them. */
    var position: Int = 0
    var total: Int = 0
    var imgRes: Int = 0
    var title: String? = null
    var desc: String? = null


    /** Shows the card's image and texts (called after the model set every value). */
    fun onBind() {
        // Zero means no image, which leaves whatever the image view already shows.
        if (imgRes != 0) {
            binding.featureImg.setImageResource(imgRes)
        }
        // A null title or description shows empty text.
        binding.featureName.text = title
        binding.featureDesc.text = desc
    }
}
