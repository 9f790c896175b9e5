/*
 * Serves three fixed tabs: the titles array sets the count, and getItem hands back fragment
 * instances the activity already holds instead of making new ones. Any position past 1 maps to the
 * recommendation tab. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible tab is resumed.
 */
package center

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.pelsavio.notificationcenter.ui.NotificationCenterActivity

/**
 * The three tabs of the notification center: subscription, detection and recommendation.
 */
class NotificationPagerAdapter(
    private val activity: NotificationCenterActivity,
    fragmentManager: FragmentManager,
    subscriptionTitle: String,
    detectionTitle: String,
    recommendationTitle: String
) : FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private val titles = arrayOf(subscriptionTitle, detectionTitle, recommendationTitle)

    override fun getCount(): Int = titles.size

    override fun getItem(position: Int): Fragment = when (position) {
        0 -> activity.subscriptionItems
        1 -> activity.detectionItems
        else -> activity.recommendationItems
    }

    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
