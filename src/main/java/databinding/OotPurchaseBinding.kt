/*
 * Inflates the purchase page layout with no parent and looks up each of its views once, during
 * construction, so every field is ready as soon as inflate returns. Each lookup ends in a non-null
 * assertion, so a layout that lacks any of these IDs throws a NullPointerException at once instead
 * of leaving a null field. The fields are @JvmField, so Java code reads them directly without
 * getters.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ScrollView
import android.widget.TextView
import com.pelsavio.tmmspersonal.jp.googleplayversion.R

/** The views of the OOT purchase page, PremiumFeaturesPurchaseActivity (layout activity_oot_purchase). */
class OotPurchaseBinding private constructor(private val rootView: View) {
    @JvmField val buyActivateScrollview: ScrollView = rootView.findViewById(R.id.oot_purchase_scroll)!!
    /** The same scroll view (the layout listener's name for it). */
    @JvmField val scrollView: ScrollView = buyActivateScrollview
    @JvmField val closeButton: View = rootView.findViewById(R.id.oot_purchase_close)!!
    @JvmField val remoteConfigSlogan: TextView = rootView.findViewById(R.id.oot_purchase_slogan)!!
    @JvmField val yearSkuRow: View = rootView.findViewById(R.id.oot_purchase_year_row)!!
    @JvmField val tvYearSkuName: TextView = rootView.findViewById(R.id.oot_purchase_year_price)!!
    @JvmField val tvMonthPrice: TextView = rootView.findViewById(R.id.oot_purchase_year_month_price)!!
    @JvmField val monthSkuRow: View = rootView.findViewById(R.id.oot_purchase_month_row)!!
    @JvmField val tvSkuName: TextView = rootView.findViewById(R.id.oot_purchase_month_price)!!
    @JvmField val dividerView: View = rootView.findViewById(R.id.oot_purchase_divider)!!
    @JvmField val shadowView: View = rootView.findViewById(R.id.oot_purchase_shadow)!!
    @JvmField val rlStartTrial: View = rootView.findViewById(R.id.oot_purchase_activate)!!
    @JvmField val premiumLearnMore: TextView = rootView.findViewById(R.id.oot_purchase_learn_more)!!
    @JvmField val tvOpenEula: TextView = rootView.findViewById(R.id.oot_purchase_eula)!!
    @JvmField val tvOpenPrivacy: TextView = rootView.findViewById(R.id.oot_purchase_privacy)!!

    /**
     * Returns the inflated root, which inflate never attaches to any parent.
     */
    fun getRoot(): View = rootView

    companion object {
        /**
         * With a null parent, the root's XML layout parameters are not applied until the caller
         * adds the view to a container.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): OotPurchaseBinding =
            OotPurchaseBinding(inflater.inflate(R.layout.activity_oot_purchase, null, false))
    }
}
