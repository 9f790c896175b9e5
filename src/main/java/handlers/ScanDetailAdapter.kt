/*
 * Adapts a fixed array of nullable items to a list, with one text row per item; each position's id
 * is its index.
 */
package handlers

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import issue.ReportItem

/**
 * Rows of the privacy risks on the scan detail screen: each risk's name and description.
 */
class ScanDetailAdapter(
    private val context: Context,
    private val items: Array<ReportItem?>,
    private val activity: Activity,
) : BaseAdapter() {
    override fun getCount(): Int = items.size

    override fun getItem(position: Int): Any? = items[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Reuses the recycled row when one is given. The cast expects every row to come from this
        // adapter as a TextView. The padding is in raw pixels.
        val row = (convertView as TextView?) ?: TextView(context).apply { setPadding(16, 12, 16, 12) }
        val item = items[position]
        // A null item or an empty description shows only the name, and a null item shows a blank
        // row. A name Camera with the description Reads photos gives two lines.
        row.text = if (item?.description.isNullOrEmpty()) item?.name else "${item?.name}\n${item?.description}"
        return row
    }
}
