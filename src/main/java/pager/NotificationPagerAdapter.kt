/*
 * Three-tab adapter whose titles come from the caller. The first two pages are fragments held by
 * the activity, and the third is a new NotiScanFragment.
 */
package pager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.callblock.ui.CallBlockFragment
import com.pelsavio.tmmssuite.consumer.wtp.symenix.ui.SymeNixActivity
import notiscan.NotiScanFragment
import symenix.PermissionFragment

/**
 * The three tabs of the fraud buster screen: calls, messages (SMS) and notifications.
 */
class NotificationPagerAdapter(
    private val activity: SymeNixActivity,
    fragmentManager: FragmentManager,
    callsTitle: String,
    messagesTitle: String,
    notificationsTitle: String
) : FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private val titles = arrayOf(callsTitle, messagesTitle, notificationsTitle)

    override fun getCount(): Int = titles.size

    /**
     * FragmentPagerAdapter calls getItem only when no fragment is stored under the position's tag,
     * so the NotiScanFragment made here is reused on later visits.
     */
    override fun getItem(position: Int): Fragment = when (position) {
        0 -> activity.contentHolder
        1 -> activity.stateHolder
        else -> NotiScanFragment()
    }

    /**
     * Positions outside 0 to 2 would throw ArrayIndexOutOfBoundsException.
     */
    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
