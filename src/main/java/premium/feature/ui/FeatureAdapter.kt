/*
 * Binds each FeatureItem as one table row, with alternating background colours, the free and
 * premium marks shown or hidden, and the title text. The list passed in is kept by reference, so
 * items that the owner later adds to that same list appear once the adapter is notified. The
 * column widths come from the first item, and they are applied to rows only when both are known.
 */
package premium.feature.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.pelsavio.landedor_sdk.R
import com.pelsavio.tmmssuite.consumer.main.ui.PremiumFeaturesPurchaseActivity
import premium.FeatureItem

internal class FeatureAdapter(activity: PremiumFeaturesPurchaseActivity, features: ArrayList<FeatureItem>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val context: Context = activity

    var features: List<FeatureItem>? = null
    private var freeColumnWidth = 0
    private var premiumColumnWidth = 0

    init {
        this.features = features
        updateColumnWidths()
    }

    /**
     * Each width is taken from item 0 only while it is still 0, so once set it is never replaced.
     * A null or empty list leaves both widths at 0. Callers call this again after filling the
     * list.
     */
    fun updateColumnWidths() {
        if (features.isNullOrEmpty())
            return
        val item = features!![0]
        if (freeColumnWidth == 0 && item.freeWidth != 0)
            freeColumnWidth = item.freeWidth
        if (premiumColumnWidth == 0 && item.premiumWidth != 0)
            premiumColumnWidth = item.premiumWidth
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as FeatureViewHolder
        // Positions past the end of the list leave the recycled row as it was.
        if (features == null || features!!.size <= position)
            return
        features?.let {
            if (it.size <= position)
                return
            // Even rows are white and odd rows get the report-empty colour. For example, position
            // 3 gives 3 % 2 = 1, so that row gets the report-empty colour.
            val background = if (position % 2 == 0) context.resources.getColor(R.color.white)
            else context.resources.getColor(com.pelsavio.tmmspersonal.jp.googleplayversion.R.color.color_report_empty)
            viewHolder.contentLayout.setBackgroundColor(background)

            val isFree = it[position].isFree
            viewHolder.apply {
                // INVISIBLE rather than GONE keeps the cell's space, so the columns stay aligned
                // when a mark is hidden.
                if (isFree)
                    freeLayout.visibility = View.VISIBLE
                else
                    freeLayout.visibility = View.INVISIBLE

                val isPremium = it[position].isPremium
                if (isPremium)
                    premiumLayout.visibility = View.VISIBLE
                else
                    premiumLayout.visibility = View.INVISIBLE
                // Widths are set only when both are non-zero. Until then, rows keep the widths
                // from the layout file.
                if (freeColumnWidth != 0 && premiumColumnWidth != 0) {
                    val params = freeLayout.layoutParams
                    params.width = freeColumnWidth
                    freeLayout.setLayoutParams(params)
                    val params1 = premiumLayout.layoutParams
                    params1.width = premiumColumnWidth
                    premiumLayout.setLayoutParams(params1)
                }
            }


            val text = it[position].text
            viewHolder.titleView.text = text
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(context)
        val view = layoutInflater.inflate(com.pelsavio.tmmspersonal.jp.googleplayversion.R.layout.oot_feature_item, parent, false)
        return FeatureViewHolder(view)
    }

    /**
     * A null list shows no rows.
     */
    override fun getItemCount(): Int {
        return if (features != null)
            features!!.size else 0
    }
}
