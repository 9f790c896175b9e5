/*
 * Attached as a page listener, it copies the selected position to the other pager without
 * animation.
 */
package fixes

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.pelsavio.tmmssuite.consumer.mitarix.MitaRixActivity

/**
 * Keeps two pagers on the same page: when [source] turns, [other] follows. kind 0 is the category
 * pager's listener: it also shows the sign-in pager ([other]) only on pages the activity counts as
 * completed (MitaRixCallback does the same after each refresh).
 */
class PagerSyncListener(
    val activity: MitaRixActivity,
    val other: ViewPager,
    val source: ViewPager,
    val kind: Int,
) : ViewPager.SimpleOnPageChangeListener() {
    override fun onPageSelected(position: Int) {
        // Skips the call when the follower already shows the page, so two pagers that follow each
        // other settle after one hop.
        if (other.currentItem != position) {
            other.setCurrentItem(position, false)
        }
        if (kind == 0) {
            other.visibility = if (activity.completedTabs.contains(position)) View.VISIBLE else View.GONE
        }
    }
}
