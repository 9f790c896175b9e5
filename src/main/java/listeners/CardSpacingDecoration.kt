/*
 * A FragmentPagerAdapter that serves the activity's pages list to a ViewPager and names each tab;
 * every answer is read live from the activity, so the list must be set before the pager asks for
 * pages.
 */
package listeners

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.consumer.antitheft.ui.LostDeviceProtectionActivity

/**
 * The lost device protection screen's pages (its `pages`: remote lock and wipe, then thief snap),
 * with their tab titles. [kind] 0 is that screen.
 */
class CardSpacingDecoration(
    private val activity: LostDeviceProtectionActivity,
    fragmentManager: FragmentManager,
    private val kind: Int
) : FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * A null pages list counts as zero pages, so the pager shows nothing instead of failing.
     */
    override fun getCount(): Int = activity.pages?.size ?: 0

    /**
     * The pager calls this only for positions below getCount, so pages is non-null here; an
     * element that is not a Fragment makes the cast throw.
     */
    override fun getItem(position: Int): Fragment = activity.pages!![position] as Fragment

    /**
     * Only position 0 gets the remote control title; every other position gets the thief snap
     * title.
     */
    override fun getPageTitle(position: Int): CharSequence =
        activity.getString(if (position == 0) R.string.ldp_tab_remote_control else R.string.ldp_tab_thief_snap)
}
