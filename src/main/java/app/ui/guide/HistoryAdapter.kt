/*
 * Presents one RecyclerView list made of four stretches in a fixed order: header views, the page's
 * extra views in items, a body, and footer views. The body is either the wrapped inner adapter or,
 * when built from a fragment, historyList drawn with the evrivo_history_item layout. For the inner
 * adapter, its view types, holders and binding are passed through with positions shifted past the
 * headers and extras. Fixed views are wrapped in fresh FrameLayout holders and never bound, and
 * their view type encodes which list and index they come from.
 */
package app.ui.guide

import android.content.Context
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.scan.result2.ScanStatRecord
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import java.util.Date

/**
 * A list adapter in one of two forms:
 * - a wrapper that shows header views, then the rows of another adapter ([inner]), then footer
 *   views (report detail pages);
 * - the pay guard's scan history ([historyList], one row per checked app with its date).
 * [items] holds extra rows a page adds (such as a promotion card).
 */
class HistoryAdapter private constructor(
    private val inner: RecyclerView.Adapter<RecyclerView.ViewHolder>?,
    @JvmField val fragment: Fragment?,
    private val context: Context?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The unchecked cast lets the inner adapter's holders pass through as plain ViewHolder. It
     * holds because this class only hands those holders back to that same adapter.
     */
    @Suppress("UNCHECKED_CAST")
    constructor(inner: RecyclerView.Adapter<*>) : this(inner as RecyclerView.Adapter<RecyclerView.ViewHolder>, null, null)

    constructor(fragment: Fragment, context: Context?) : this(null, fragment, context)

    @JvmField
    val headers = ArrayList<View>()

    @JvmField
    val footers = ArrayList<View>()

    /** Extra rows added by the page (views). */
    @JvmField
    var items: MutableList<Any?> = ArrayList()

    /** The scan history shown by the history form. */
    @JvmField
    var historyList: List<ScanStatRecord> = ArrayList()

    private class ViewRow(view: View) : RecyclerView.ViewHolder(view)

    private class HistoryRow(view: View) : RecyclerView.ViewHolder(view) {
        val date: TextView? = view.findViewById(R.id.tv_history_date)
        val name: TextView? = view.findViewById(R.id.tv_history_app_name)
    }

    init {
        // A full change in the inner adapter is relayed as a full refresh here, because its rows
        // sit at shifted positions inside this list.
        inner?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() = notifyDataSetChanged()
        })
    }

    fun addHeaderView(view: View) {
        headers.add(view)
        notifyDataSetChanged()
    }

    fun addFooterView(view: View) {
        footers.add(view)
        notifyDataSetChanged()
    }

    fun getHeaderCount(): Int = headers.size

    private fun bodyCount(): Int = if (inner != null) inner.itemCount else historyList.size

    override fun getItemCount(): Int = headers.size + items.size + bodyCount() + footers.size

    /**
     * Example with 2 headers, 1 extra, 5 body rows and 1 footer: position 1 gives 100001, 2 gives
     * 200000, 3 asks inner for its position 0, and 8 gives 300000.
     */
    override fun getItemViewType(position: Int): Int {
        val body = bodyCount()
        return when {
            position < headers.size -> TYPE_HEADER_BASE + position
            position < headers.size + items.size -> TYPE_ITEM_BASE + (position - headers.size)
            position < headers.size + items.size + body ->
                inner?.getItemViewType(position - headers.size - items.size) ?: TYPE_HISTORY
            else -> TYPE_FOOTER_BASE + (position - headers.size - items.size - body)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // A view can have only one parent, and a recreated holder reuses the same fixed view, so
        // the view is detached from its old holder first.
        fun wrap(view: View): RecyclerView.ViewHolder {
            (view.parent as? ViewGroup)?.removeView(view)
            val holderView = FrameLayout(parent.context)
            holderView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            holderView.addView(view)
            return ViewRow(holderView)
        }
        return when {
            // Checked from the highest base down so each range wins over the lower ones. Inner
            // view types must stay below 100000, or they would be read as fixed views.
            viewType >= TYPE_FOOTER_BASE -> wrap(footers[viewType - TYPE_FOOTER_BASE])
            viewType >= TYPE_ITEM_BASE -> wrap(items[viewType - TYPE_ITEM_BASE] as View)
            viewType >= TYPE_HEADER_BASE -> wrap(headers[viewType - TYPE_HEADER_BASE])
            viewType == TYPE_HISTORY && inner == null ->
                HistoryRow(LayoutInflater.from(parent.context).inflate(R.layout.evrivo_history_item, parent, false))
            else -> inner!!.onCreateViewHolder(parent, viewType)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val offset = headers.size + items.size
        // Fixed views already carry their content, so only body positions are bound.
        if (position < offset || position >= offset + bodyCount()) return
        val index = position - offset
        if (inner != null) {
            inner.onBindViewHolder(holder, index)
            return
        }
        val record = historyList[index]
        val row = holder as HistoryRow
        row.name?.text = record.name
        val ctx = context ?: holder.itemView.context
        // timestamp is taken as milliseconds since the epoch and shown in the user's date format.
        row.date?.text = DateFormat.getDateFormat(ctx).format(Date(record.timestamp))
    }

    companion object {
        private const val TYPE_HISTORY = -100
        private const val TYPE_HEADER_BASE = 100000
        private const val TYPE_ITEM_BASE = 200000
        private const val TYPE_FOOTER_BASE = 300000
    }
}
