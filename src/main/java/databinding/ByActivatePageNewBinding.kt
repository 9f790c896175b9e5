/*
 * Holds the purchase page's views. Most are passed in already found, including five product rows
 * that are nested bindings. Two more are looked up under the root when the object is built, and
 * some are stored again under alias names. Property initializers run in declaration order after
 * the constructor stores its parameters, so root is already set when the lookups run.
 */
package databinding

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import binding.SkuItemBinding
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.consumer.main.ui.ViewPagerIndicator

/** The views of the purchase page (layout by_activate_page_new), named after their ids. */
class ByActivatePageNewBinding(
    @JvmField val root: FrameLayout,
    @JvmField val buy_activate_scrollview: ScrollView,
    @JvmField val buy_items: LinearLayout,
    @JvmField val circle_feature: ViewPagerIndicator,
    @JvmField val iap_not_support_des: TextView,
    @JvmField val iv_buy_activate_scroll_shadow: ImageView,
    @JvmField val jp_premium: LinearLayout,
    @JvmField val rl_buy_renew: RelativeLayout,
    @JvmField val rl_enter_ac: RelativeLayout,
    @JvmField val rl_item_1: SkuItemBinding,
    @JvmField val rl_item_2: SkuItemBinding,
    @JvmField val rl_item_4: SkuItemBinding,
    @JvmField val rl_prem_1: SkuItemBinding,
    @JvmField val rl_prem_2: SkuItemBinding,
    @JvmField val rl_sign_in: RelativeLayout,
    @JvmField val tv_buy_renew: TextView,
    @JvmField val tv_enter_ac: TextView,
    @JvmField val tv_learn_more_ldp: TextView,
    @JvmField val tv_more_option: TextView,
    @JvmField val tv_open_eula: TextView,
    @JvmField val tv_open_privacy: TextView,
    @JvmField val tv_purchase: TextView,
    @JvmField val tv_sign_in: TextView,
    @JvmField val tv_subscription_desc: TextView,
) {
    /** The line between the product rows and the single buy/renew row. */
    @JvmField
    val divider: View = root.findViewById(R.id.divider)!!

    /** Shown while the product list loads, in place of the page's content. */
    @JvmField
    val loadingLayout: RelativeLayout = root.findViewById(R.id.loading_layout)!!

    /**
     * This is the scroll view object itself, so hiding contentLayout also hides what scrollView
     * and buy_activate_scrollview refer to; the loading layout is shown in its place.
     */
    @JvmField
    val contentLayout: View = buy_activate_scrollview

    /** The names the page's listeners use for the same views. */
    @JvmField
    val scrollView: ScrollView = buy_activate_scrollview
    /**
     * Every alias below is assigned the same object as an id-named property, so changes through
     * either name act on one view.
     */
    @JvmField
    val scrollIndicator: ImageView = iv_buy_activate_scroll_shadow
    @JvmField
    val moreButton: TextView = tv_more_option
    @JvmField
    val premiumSupportButton: TextView = tv_learn_more_ldp
    @JvmField
    val inAppNotSupportView: TextView = iap_not_support_des
}
