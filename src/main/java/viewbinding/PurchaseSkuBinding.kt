package viewbinding

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

/** The views of one purchase card (layout item_purchase_sku). */
class PurchaseSkuBinding(
    @JvmField val root: RelativeLayout,
    /** recommend_label_text */
    @JvmField val recommendBadge: TextView,
    /** sku_container: the card's body, coloured by whether the plan is recommended. */
    @JvmField val background: LinearLayout,
    /** sku_description */
    @JvmField val detailText: TextView,
    /** sku_name */
    @JvmField val nameText: TextView,
    /** sku_price */
    @JvmField val priceText: TextView,
    /** sku_price_by_month */
    @JvmField val noteText: TextView,
    /** tax_label */
    @JvmField val taxLabel: TextView,
) {
    /** The row that holds the price and its tax label. */
    @JvmField
    val priceLayout: View = priceText.parent as View
}
