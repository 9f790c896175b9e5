/*
 * Only restyles the tabs. Unselect and reselect do nothing, because the page change itself comes
 * from the pager link.
 */
package fixes

import com.google.android.material.tabs.TabLayout
import com.pelsavio.tmmssuite.consumer.mitarix.MitaRixActivity

/** Main tab row: highlights the selected tab (the row follows the pager through setupWithViewPager). */
class TabSelectListener(val activity: MitaRixActivity, val tabs: TabLayout) : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab) {
        MitaRixActivity.highlightTab(tabs, tab.position)
    }

    override fun onTabUnselected(tab: TabLayout.Tab) = Unit

    override fun onTabReselected(tab: TabLayout.Tab) = Unit
}
