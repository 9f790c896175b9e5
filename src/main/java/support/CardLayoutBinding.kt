/*
 * A hand-written view binding. The constructor receives the views and keeps them as public fields
 * for Java callers. getRoot returns rootView, and featuresGuideView is an alias that returns
 * featuresTipContent.
 */
package support

import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.pelsavio.tmmssuite.consumer.main.ui.guide.FeaturesGuideView
import com.pelsavio.tmmssuite.consumer.parentalControls.BackgroundTransparencyView

/** Views of first_time_tips (the first-tip overlay of FirstTipActivity). */
class CardLayoutBinding(
    @JvmField val rootView: RelativeLayout,
    @JvmField val btnTipsNext: Button,
    @JvmField val featuresTipContent: FeaturesGuideView,
    @JvmField val ivHand: FrameLayout,
    @JvmField val ivHandStep: TextView,
    @JvmField val rootLayout: RelativeLayout,
    @JvmField val tvTmmsIntro: TextView,
    @JvmField val vBackground: BackgroundTransparencyView,
    @JvmField val variant: Int
) : ViewBinding {
    /** The feature guide card (the same view as [featuresTipContent]). */
    val featuresGuideView: FeaturesGuideView
        get() = featuresTipContent

    /**
     * Returns rootView, not rootLayout; callers attach this view when they use the binding.
     */
    override fun getRoot(): View = rootView
}
