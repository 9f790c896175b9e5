/*
 * Sets padding on the all-fixed container from the screen height when the holder binds its view.
 */
package mitarix

import android.view.View
import app.AppContextHolder
import com.airbnb.epoxy.EpoxyHolder
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import app.config.AppUtils
import views.ViewUtils

class MitaRixSpacingHolder : EpoxyHolder() {
    override fun bindView(itemView: View) {
        val ctx = AppContextHolder.ctx
        val view = itemView.findViewById<View>(R.id.things_to_fox_all_fixed_container)
        // Example: a 2000 px screen with a 60 px status bar at 2.5 px per dp gives a top of 200
        // and a bottom of 2000 - 385 - 60 - 235 - 400 = 920.
        val paddingTop = (AppUtils.getScreenHeight(ctx) * 0.1).toInt()
        val paddingBottom =
            AppUtils.getScreenHeight(ctx) - AppUtils.dpToPx(
                ctx,
                HOME_TOP_HEADER_HEIGHT_DP
            ) - ViewUtils.getStatusBarHeight(ctx) - AppUtils.dpToPx(ctx, BOTTOM_MASK_HEIGHT_DP) - paddingTop * 2
        view?.setPadding(0, paddingTop, 0, paddingBottom)
    }

    companion object {
        private const val HOME_TOP_HEADER_HEIGHT_DP = 154f
        private const val BOTTOM_MASK_HEIGHT_DP = 94f
    }
}
