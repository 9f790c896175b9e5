/*
 * Forwards ViewPager page events to the screen or pager that owns them, picking the behaviour by
 * mode. The pager-only constructor fixes mode 3 for a CustomViewPager whose positions 0 and
 * pageCount + 1 are extra edge pages; the other constructor takes an activity and any mode.
 * onPageSelected updates selection state, indicator dots and once-only tab tracking, or posts an
 * event. onPageScrollStateChanged shows tab dividers while dragging or, in mode 3, jumps from an
 * edge page to its real counterpart.
 */
package app.listener

import android.view.KeyEvent
import androidx.viewpager.widget.ViewPager
import org.greenrobot.eventbus.EventBus as EventHub
import app.notice.model.ReminderType
import app.webblock.WifiCheckFinishEvent
import badge.TabBadgeView
import com.pelsavio.billingsecurity.ui.EvriVoActivity
import com.pelsavio.notificationcenter.ui.NotificationCenterActivity
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.consumer.antitheft.ui.LostDeviceProtectionActivity
import com.pelsavio.tmmssuite.consumer.main.ui.CustomViewPager
import com.pelsavio.tmmssuite.consumer.main.ui.PremiumFeaturesActivity
import com.pelsavio.tmmssuite.consumer.wtp.contentshield.ContentShieldActivity
import com.pelsavio.tmmssuite.consumer.wtp.symenix.ui.SymeNixActivity
import com.pelsavio.tmmssuite.tracker.TrackedActivity
import views.setViewVisible

class PageChangeListener : ViewPager.OnPageChangeListener {
    @JvmField val mode: Int
    /**
     * A CustomViewPager and a TrackedActivity both fit KeyEvent.Callback, so one field holds
     * either owner. Each call casts it back to the expected type, and a mismatch throws
     * ClassCastException.
     */
    @JvmField val owner: KeyEvent.Callback

    /**
     * Passing 3 to the activity constructor would make mode 3 cast an activity to CustomViewPager
     * and throw.
     */
    constructor(pager: CustomViewPager) {
        mode = 3
        owner = pager
    }

    constructor(activity: TrackedActivity, mode: Int) {
        this.mode = mode
        owner = activity
    }

    override fun onPageScrolled(i: Int, v: Float, i2: Int) {
        // do nothing
    }

    override fun onPageSelected(position: Int) {
        when (mode) {
            3     -> {
                (owner as CustomViewPager).currentPosition = position
                val ip = (owner as CustomViewPager).indicator
                // Maps pager position to indicator index, undoing the leading edge page. With
                // pageCount 3, positions 1 to 3 give 0 to 2, position 4 gives (4-1+3)%3 = 0, and
                // position 0 gives (0-1+3)%3 = 2. Each edge page thus shows its real page's dot.
                // Adding pageCount keeps the operand non-negative at position 0, and a pageCount
                // of 0 throws ArithmeticException.
                ip?.setCurrentIndex((position - 1 + (owner as CustomViewPager).pageCount) % (owner as CustomViewPager).pageCount)
            }
            1     -> {
                when (position) {
                    0    -> {
                        // Each tab's flag (isEditing, isRefreshing, isDataLoaded) is set before
                        // trackTabView, so the tab is tracked only while that flag is false.
                        // currentTab updates on every selection, and positions above 2 change
                        // nothing.
                        if (!(owner as NotificationCenterActivity).isEditing) {
                            (owner as NotificationCenterActivity).isEditing = true
                            (owner as NotificationCenterActivity).trackTabView(ReminderType.SUBSCRIPTION)
                        }
                        (owner as NotificationCenterActivity).currentTab = ReminderType.SUBSCRIPTION
                    }
                    1    -> {
                        if (!(owner as NotificationCenterActivity).isRefreshing) {
                            (owner as NotificationCenterActivity).isRefreshing = true
                            (owner as NotificationCenterActivity).trackTabView(ReminderType.DETECTION)
                        }
                        (owner as NotificationCenterActivity).currentTab = ReminderType.DETECTION
                    }
                    2    -> {
                        if (!(owner as NotificationCenterActivity).isDataLoaded) {
                            (owner as NotificationCenterActivity).isDataLoaded = true
                            (owner as NotificationCenterActivity).trackTabView(ReminderType.RECOMMEND)
                        }
                        (owner as NotificationCenterActivity).currentTab = ReminderType.RECOMMEND
                    }
                }
            }
            6     -> {
                // Posts the selected position to the default EventBus. This branch never casts
                // owner.
                EventHub.getDefault().post(WifiCheckFinishEvent(position))
            }
            0, 2, 5  -> {
            }
            // The old dot is reset before the new one is marked, and only then is position stored.
            // selectedIndex must still point at the old dot here, and an index outside
            // indicatorViews throws.
            4     -> {
                (owner as PremiumFeaturesActivity).indicatorViews[(owner as PremiumFeaturesActivity).selectedIndex].setImageResource(R.drawable.img_dot)
                (owner as PremiumFeaturesActivity).indicatorViews[position].setImageResource(R.drawable.img_dot_choose)
                (owner as PremiumFeaturesActivity).selectedIndex = position

                // fromPage keeps its previous value when position is out of range, the name is
                // null or no string below matches.
                if (position >= 0 && position < (owner as PremiumFeaturesActivity).featureNames.size) {
                    val featureName = (owner as PremiumFeaturesActivity).featureNames[position]
                    if (featureName != null) {
                        when (featureName) {
                            (owner as PremiumFeaturesActivity).resources.getString(R.string.premium_security_scanner) -> (owner as PremiumFeaturesActivity).fromPage = "scan"
                            (owner as PremiumFeaturesActivity).resources.getString(R.string.content_shield) -> (owner as PremiumFeaturesActivity).fromPage = "web_guard"
                            (owner as PremiumFeaturesActivity).resources.getString(R.string.wifi_checker) -> (owner as PremiumFeaturesActivity).fromPage = "wifi_checker"
                            (owner as PremiumFeaturesActivity).resources.getString(R.string.fraud_buster_title_new) -> (owner as PremiumFeaturesActivity).fromPage = "fraud_buster"
                            (owner as PremiumFeaturesActivity).resources.getString(R.string.mainui_evrivo_feature) -> (owner as PremiumFeaturesActivity).fromPage = "evrivo"
                            (owner as PremiumFeaturesActivity).resources.getString(R.string.optimizer_title) -> (owner as PremiumFeaturesActivity).fromPage = "system_tuner"
                            (owner as PremiumFeaturesActivity).resources.getString(R.string.app_manager) -> (owner as PremiumFeaturesActivity).fromPage = "app_manager"
                            (owner as PremiumFeaturesActivity).resources.getString(R.string.parental_controls) -> (owner as PremiumFeaturesActivity).fromPage = "parental_control"
                            (owner as PremiumFeaturesActivity).resources.getString(R.string.feature_fpsa) -> (owner as PremiumFeaturesActivity).fromPage = "sns"
                            (owner as PremiumFeaturesActivity).resources.getString(R.string.antitheft_title) -> (owner as PremiumFeaturesActivity).fromPage = "ldp"
                        }
                    }
                }
            }

            else  -> if (position == 0) {
                // Every mode without its own branch reaches here and casts owner to
                // SymeNixActivity. Each of the three tabs calls trackTabStart only while its own
                // flag is false.
                if (!(owner as SymeNixActivity).isCallblockTabStarted) {
                    (owner as SymeNixActivity).isCallblockTabStarted = true
                    (owner as SymeNixActivity).trackTabStart(0)
                }
            } else if (position == 1) {
                if (!(owner as SymeNixActivity).isFraudTabStarted) {
                    (owner as SymeNixActivity).isFraudTabStarted = true
                    (owner as SymeNixActivity).trackTabStart(1)
                }
            } else if (position == 2) {
                if (!(owner as SymeNixActivity).isNotificationTabStarted) {
                    (owner as SymeNixActivity).isNotificationTabStarted = true
                    (owner as SymeNixActivity).trackTabStart(2)
                }
                val mTabContainer  = (owner as SymeNixActivity).mIndicator.myTabContainer
                // The badge for position 2 is read as the child at index 2. When childCount is
                // exactly 2, the check still passes, but getChildAt returns null, so the null test
                // skips the update. A child that is not a TabBadgeView throws ClassCastException.
                val tabCountSum    = 2
                if (tabCountSum <= mTabContainer.childCount) {
                    val badgeView = mTabContainer.getChildAt(tabCountSum) as TabBadgeView?
                    if (badgeView != null) {
                        badgeView.showBadge = false
                        badgeView.invalidate()
                    }
                }
            }
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
        when (mode) {
            2    -> (owner as LostDeviceProtectionActivity).setViewVisible(R.id.ly_tab_divider, ViewPager.SCROLL_STATE_DRAGGING == state)
            6    -> {
                (owner as ContentShieldActivity).setViewVisible(R.id.ly_tab_divider, state == ViewPager.SCROLL_STATE_DRAGGING)
                (owner as ContentShieldActivity).setViewVisible(R.id.ly_tab_divider_hs, state == ViewPager.SCROLL_STATE_DRAGGING)
            }
            0    -> {
                (owner as EvriVoActivity).setViewVisible(R.id.ly_tab_divider, state == ViewPager.SCROLL_STATE_DRAGGING)
                (owner as EvriVoActivity).setViewVisible(R.id.ly_tab_divider_hs, state == ViewPager.SCROLL_STATE_DRAGGING)
            }
            // State 0 and dragging both jump an edge page to its real page without animation:
            // position 0 goes to pageCount, and pageCount + 1 goes to 1. For example, with
            // pageCount 3, resting on 4 moves to 1. Other states leave the position alone.
            3    -> when (state) {
                0    -> if ((owner as CustomViewPager).currentPosition == 0) {
                    (owner as CustomViewPager).moveTo((owner as CustomViewPager).pageCount, false)
                } else if ((owner as CustomViewPager).currentPosition == (owner as CustomViewPager).pageCount + 1) {
                    (owner as CustomViewPager).moveTo(1, false)
                }
                ViewPager.SCROLL_STATE_DRAGGING -> {
                    if ((owner as CustomViewPager).currentPosition == 0) {
                        (owner as CustomViewPager).moveTo((owner as CustomViewPager).pageCount, false)
                    } else if ((owner as CustomViewPager).currentPosition == (owner as CustomViewPager).pageCount + 1) {
                        (owner as CustomViewPager).moveTo(1, false)
                    }
                }
            }
            // The when has no else, so modes 1, 4 and 5 and any unlisted value ignore scroll-state
            // changes.
            1, 4, 5 -> {
            }
        }
    }
}
