/*
 * bind looks up the five row views inside the given item view and keeps that view as root; the
 * private constructor means a binding is only built through bind.
 */
package binding

import android.view.View
import android.widget.TextView
import com.pelsavio.tmmspersonal.jp.googleplayversion.R

/** One product row of the purchase page (layout item_purchase_sku). */
class SkuItemBinding private constructor(
    @JvmField val root: View,
    @JvmField val ll_recommended: View,
    @JvmField val tv_sku_name: TextView,
    @JvmField val tv_sku_subtitile: TextView,
    @JvmField val tv_sku_price: TextView,
    @JvmField val tv_month_price: TextView,
) {
    companion object {
        /**
         * Each lookup is asserted with !!, so an item view lacking any of these ids throws
         * NullPointerException in bind.
         */
        @JvmStatic
        fun bind(view: View): SkuItemBinding = SkuItemBinding(
            view,
            view.findViewById(R.id.ll_recommended)!!,
            view.findViewById(R.id.tv_sku_name)!!,
            view.findViewById(R.id.tv_sku_subtitile)!!,
            view.findViewById(R.id.tv_sku_price)!!,
            view.findViewById(R.id.tv_month_price)!!,
        )
    }
}
