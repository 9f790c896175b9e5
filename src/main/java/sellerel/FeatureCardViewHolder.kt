/*
 * Holds the views of one feature card and animates the card's selected-state icon in and out.
 * show() and hide() each build a ValueAnimator. Its update listener writes the animated value into
 * the icon's scale, and into its alpha when hiding. Its animator listener makes the icon visible
 * when showing starts and gone when hiding ends. Both methods check the icon's visibility first,
 * so a call that finds the icon already in the target state does nothing.
 */
package sellerel

import android.animation.ValueAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import databinding.CardItemBinding

class FeatureCardViewHolder(itemBinding: CardItemBinding) : RecyclerView.ViewHolder(
    itemBinding.root
) {
    val title: TextView
    val imageContainer: FrameLayout
    val background: ImageView
    val image: ImageView
    val selectedIcon: ImageView

    init {
        title = itemBinding.featuresGuideCardTitle as TextView
        imageContainer = itemBinding.featuresGuideCardImageContainer as FrameLayout
        background = itemBinding.featuresGuideCardBg as ImageView
        image = itemBinding.featuresGuideCardImage as ImageView
        selectedIcon = itemBinding.featuresGuideCardSelected as ImageView
    }

    fun show() {
        if (selectedIcon.visibility == View.VISIBLE) return
        // The values 0 → 1.3 → 1 make the icon overshoot to 130% size before it settles at full
        // size.
        val valueAnimator = ValueAnimator.ofFloat(0F, 1.3F, 1F)
        valueAnimator.apply {
            duration = 400L
            startDelay = 30L
            interpolator = DecelerateInterpolator()
            addUpdateListener(
                CardAnimatorUpdateListener(
                    this@FeatureCardViewHolder,
                    1
                )
            )
            addListener(
                CardAnimatorListener(this@FeatureCardViewHolder, 1)
            )
        }.start()
    }

    fun hide() {
        if (selectedIcon.visibility == View.VISIBLE) {
            // The values 1 → 0 shrink and fade the icon together over 150 ms. The listener then
            // sets it to GONE, which lets show() run again.
            val valueAnimator = ValueAnimator.ofFloat(1F, 0F)
            valueAnimator.apply {
                duration = 150L
                interpolator = DecelerateInterpolator()
                addUpdateListener(
                    CardAnimatorUpdateListener(
                        this@FeatureCardViewHolder,
                        0
                    )
                )
                addListener(
                    CardAnimatorListener(this@FeatureCardViewHolder, 0)
                )
            }.start()
        }
    }
}
