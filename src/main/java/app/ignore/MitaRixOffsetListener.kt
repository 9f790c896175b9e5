/*
 * Reacts to app bar scrolling on MitaRixActivity by moving the header with the offset and fading
 * the action bar and header by the collapse fraction.
 */
package app.ignore

import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.appbar.AppBarLayout
import com.pelsavio.tmmssuite.consumer.mitarix.MitaRixActivity

internal class MitaRixOffsetListener(val activity: MitaRixActivity) : AppBarLayout.OnOffsetChangedListener {
    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        activity.setTopMargin(verticalOffset)
        val params = activity.binding.header.layoutParams as ViewGroup.MarginLayoutParams
        params.topMargin = verticalOffset
        activity.binding.header.layoutParams = params
        // AppBarLayout reports 0 when expanded and negative values while collapsing: offset -200
        // with headerHeight 400 gives 0.5, then it is clamped to 0..1.
        var percentage: Float = -verticalOffset.toFloat() / activity.headerHeight
        if (percentage > 1.0f) {
            percentage = 1.0f
        } else if (percentage < 0.0f) {
            percentage = 0.0f
        }
        activity.supportActionBar?.setBackgroundDrawable(ColorDrawable(MitaRixActivity.alphaToColor(percentage)))
        // header content only fades out during the last 5% of the collapse
        var contentAlpha: Float = if (percentage < 0.95f) {
            1.0f
        } else {
            (1 - percentage) / 0.05f
        }
        // At 0.97 this gives 0.6, and it reaches 0 when fully collapsed.
        activity.binding.header.alpha = contentAlpha
        activity.binding.headerDetail.alpha = contentAlpha

        // For licenseState 2 the title grows from 14 dp to 18 dp as the content fades.
        if (activity.licenseState == 2) {
            (activity.binding.titleText as AppCompatTextView).setTextSize(TypedValue.COMPLEX_UNIT_DIP, (1 - contentAlpha) * (18 - 14) + 14)
        }
    }
}
