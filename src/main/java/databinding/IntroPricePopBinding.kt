/*
 * Inflates the popup layout and finds each of its views under the root when the binding is built.
 * The constructor is private, so inflate is the only way to get an instance.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.pelsavio.tmmspersonal.jp.googleplayversion.R

/** The views of the intro-price popup (layout activity_intro_price_pop). */
class IntroPricePopBinding private constructor(@JvmField val root: View) {
    /**
     * Initializers run top to bottom after root is set. Each `!!` throws NullPointerException
     * during construction if its id is not found under root.
     */
    @JvmField val header: View = root.findViewById(R.id.intro_header)!!
    @JvmField val close: View = root.findViewById(R.id.intro_close)!!
    @JvmField val premiumFeatures: TextView = root.findViewById(R.id.intro_premium_features)!!
    @JvmField val discount: TextView = root.findViewById(R.id.intro_discount)!!
    /**
     * The six digit images come in tens and ones pairs for hours, minutes and seconds.
     */
    @JvmField val hourTens: ImageView = root.findViewById(R.id.intro_hour_tens)!!
    @JvmField val hourOnes: ImageView = root.findViewById(R.id.intro_hour_ones)!!
    @JvmField val minuteTens: ImageView = root.findViewById(R.id.intro_minute_tens)!!
    @JvmField val minuteOnes: ImageView = root.findViewById(R.id.intro_minute_ones)!!
    @JvmField val secondTens: ImageView = root.findViewById(R.id.intro_second_tens)!!
    @JvmField val secondOnes: ImageView = root.findViewById(R.id.intro_second_ones)!!
    @JvmField val priceDesc: TextView = root.findViewById(R.id.intro_price_desc)!!
    @JvmField val renewDesc: TextView = root.findViewById(R.id.intro_renew_desc)!!
    @JvmField val buyNow: TextView = root.findViewById(R.id.intro_buy_now)!!
    @JvmField val seeFeaturesList: TextView = root.findViewById(R.id.intro_see_features_list)!!
    @JvmField val detailText: TextView = root.findViewById(R.id.intro_detail_text)!!
    @JvmField val copyright: TextView = root.findViewById(R.id.intro_copyright)!!

    companion object {
        /**
         * Passing a null parent means the layout params of the layout's root element are not
         * applied, and the view is returned without being attached anywhere.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): IntroPricePopBinding =
            IntroPricePopBinding(inflater.inflate(R.layout.activity_intro_price_pop, null, false))
    }
}
