/*
 * Inflates a layout and collects its views by id into an immutable holder. inflate first creates
 * the view tree and then calls bind. bind looks up every child id in the order of the
 * constructor's parameters and fails at once if any view is missing, so a holder never exists with
 * only some of its views.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.ViewCompat
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewpager.widget.ViewPager
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.consumer.mitarix.ui.MitaRixColoredCircle
import com.pelsavio.tmmssuite.consumer.mitarix.ui.MitaRixPromoteBanner

/** Views of the "things to fix" screen (layout activity_things_to_fix). */
class ActivityThingsToFixBinding(
    val root: CoordinatorLayout,
    val ttfTopBg: FrameLayout,
    val ttfTopBgImg: ImageView,
    val mitaRixAppbar: AppBarLayout,
    val mitaRixInfoContainer: FrameLayout,
    val header: LinearLayout,
    val headerDetail: LinearLayout,
    val mitaRixProcessCircle: MitaRixColoredCircle,
    val mitaRixConcernsCountNum: TextView,
    val mitaRixConcernsFixedLottie: LottieAnimationView,
    val protectedAnimation: LottieAnimationView,
    val titleText: AppCompatTextView,
    val mitaRixInfoValidTitle: AppCompatTextView,
    val mitaRixExpiredContainer: LinearLayout,
    val ttfPremiumExpiredText: TextView,
    val ttfActivityUpgradePremium: TextView,
    val promoteBanner: MitaRixPromoteBanner,
    val mitaRixTabs: TabLayout,
    val mitaRixTabs2: TabLayout,
    val ttfScrollable: FrameLayout,
    val mitaRixPager: ViewPager,
    val mitaRixSignInPager: ViewPager,
) {
    companion object {
        /**
         * With no parent, the layout params of the layout's root element are not applied, because
         * the inflater has no parent to build them for.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityThingsToFixBinding = inflate(inflater, null, false)

        /**
         * When attach is false, the inflater returns the root it just inflated, which bind needs
         * in order to search that tree.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): ActivityThingsToFixBinding =
            bind(inflater.inflate(R.layout.activity_things_to_fix, parent, attach))

        /**
         * The cast throws ClassCastException if the root is not a CoordinatorLayout.
         * requireViewById throws IllegalArgumentException for an id that is not in this tree. Its
         * generic return type is taken from each constructor parameter, so a view of the wrong
         * class fails with ClassCastException when the argument is passed.
         */
        @JvmStatic
        fun bind(view: View): ActivityThingsToFixBinding = ActivityThingsToFixBinding(
            view as CoordinatorLayout,
            ViewCompat.requireViewById(view, R.id.ttf_top_bg),
            ViewCompat.requireViewById(view, R.id.ttf_top_bg_img),
            ViewCompat.requireViewById(view, R.id.mita_rix_appbar),
            ViewCompat.requireViewById(view, R.id.mita_rix_info_container),
            ViewCompat.requireViewById(view, R.id.header),
            ViewCompat.requireViewById(view, R.id.header_detail),
            ViewCompat.requireViewById(view, R.id.mita_rix_process_circle),
            ViewCompat.requireViewById(view, R.id.mita_rix_concerns_count_num),
            ViewCompat.requireViewById(view, R.id.mita_rix_concerns_fixed_lottie),
            ViewCompat.requireViewById(view, R.id.protected_animation),
            ViewCompat.requireViewById(view, R.id.title_text),
            ViewCompat.requireViewById(view, R.id.mita_rix_info_valid_title),
            ViewCompat.requireViewById(view, R.id.mita_rix_expired_container),
            ViewCompat.requireViewById(view, R.id.ttf_premium_expired_text),
            ViewCompat.requireViewById(view, R.id.ttf_activity_upgrade_premium),
            ViewCompat.requireViewById(view, R.id.promote_banner),
            ViewCompat.requireViewById(view, R.id.mita_rix_tabs),
            ViewCompat.requireViewById(view, R.id.mita_rix_tabs2),
            ViewCompat.requireViewById(view, R.id.ttf_scrollable),
            ViewCompat.requireViewById(view, R.id.mita_rix_pager),
            ViewCompat.requireViewById(view, R.id.mita_rix_sign_in_pager),
        )
    }
}
