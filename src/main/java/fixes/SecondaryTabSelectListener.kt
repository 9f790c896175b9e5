/*
 * Reacts to a tap in the second tab row by restyling the row and then turning the category pager.
 */
package fixes

import com.google.android.material.tabs.TabLayout
import com.pelsavio.tmmssuite.consumer.mitarix.MitaRixActivity

/** Second tab row: highlights the selected tab and turns the category pager to its page. */
class SecondaryTabSelectListener(val activity: MitaRixActivity, val tabs: TabLayout) : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab) {
        MitaRixActivity.highlightTab(tabs, tab.position)
        val pager = activity.binding.mitaRixPager
        // The guard avoids setting the page again when the pager moved first, as when a page turn
        // selected this tab.
        if (pager.currentItem != tab.position) {
            pager.currentItem = tab.position
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab) = Unit

    override fun onTabReselected(tab: TabLayout.Tab) = Unit
}
