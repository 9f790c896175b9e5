/*
 * Selects the tab at the new page position unless it is already selected. A position with no tab
 * is ignored through the null-safe call.
 */
package fixes

import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout

/** Keeps the second tab row on the page the category pager shows. */
class TabSyncPageListener(val tabs: TabLayout) : ViewPager.SimpleOnPageChangeListener() {
    override fun onPageSelected(position: Int) {
        if (tabs.selectedTabPosition != position) {
            tabs.getTabAt(position)?.select()
        }
    }
}
