/*
 * The fragment keeps its own list and passes that same instance to the adapter, so setItems only
 * clears and refills it and tells the adapter to redraw. setItems may run before onCreateView; the
 * items are then kept and shown once the view is made. updateEmpty shows the empty text only when
 * the list has no rows.
 */
package center

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.notice.model.ReminderConfig
import com.pelsavio.tmmspersonal.jp.googleplayversion.R

/**
 * One tab of the notification center: month headers, the notifications of that month and the
 * closing hint, as NotificationCenterActivity.buildListItems lays them out.
 */
class NotificationItemList : Fragment() {
    private val items = ArrayList<ReminderConfig>()
    private var adapter: NotificationListAdapter? = null
    private var emptyView: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_notification_list, container, false)
        // The !! throws when the layout has no notification_list view, while a missing empty view
        // is tolerated.
        val list: RecyclerView = view.findViewById<RecyclerView>(R.id.notification_list)!!
        emptyView = view.findViewById(R.id.notification_list_empty)
        list.layoutManager = LinearLayoutManager(view.context)
        adapter = NotificationListAdapter(this, items)
        list.adapter = adapter
        updateEmpty()
        return view
    }

    fun setItems(newItems: List<ReminderConfig>) {
        items.clear()
        items.addAll(newItems)
        adapter?.notifyDataSetChanged()
        updateEmpty()
    }

    private fun updateEmpty() {
        emptyView?.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
    }
}
