/*
 * Adapts the tab's shared item list to RecyclerView rows, using each item's priority as the view
 * type so that notifications and text rows get different layouts. Notification rows fill their
 * text from the item's endTime data. Taps and long presses go to NotificationCenterActivity, which
 * holds the delete bar and the last-pressed entry.
 */
package center

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.notice.model.ReminderConfig
import com.pelsavio.notificationcenter.ui.NotificationCenterActivity
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.tracker.FireBaseTracker

/**
 * Rows of a notification center tab. ReminderConfig.priority is the row kind: 1 month header,
 * 0 notification, 2 closing hint. A tap opens the notification's page; a long press offers to
 * delete it.
 */
class NotificationListAdapter(
    private val fragment: NotificationItemList,
    private val items: List<ReminderConfig>
) : RecyclerView.Adapter<NotificationListAdapter.RowHolder>() {

    class RowHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The fields are nullable and every use is a safe call, so a layout without one of these
         * ids binds without error.
         */
        val title: TextView? = view.findViewById(R.id.tv_title)
        val content: TextView? = view.findViewById(R.id.tv_content)
        val time: TextView? = view.findViewById(R.id.tv_time)
    }

    override fun getItemViewType(position: Int): Int = items[position].priority

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder {
        val layout = when (viewType) {
            // Only kind 0 gets the full notification layout; headers, hints and any other kind
            // share the text layout.
            0 -> R.layout.item_notification_center
            else -> R.layout.item_notification_center_text
        }
        return RowHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        val item = items[position]
        when (item.priority) {
            0 -> {
                val data = item.endTime ?: return
                holder.title?.text = data.title
                // Unread notifications show a bold title, read ones a normal one.
                holder.title?.setTypeface(null, if (data.isRead) Typeface.NORMAL else Typeface.BOLD)
                holder.content?.text = data.content
                holder.time?.text = data.timestamp
                holder.itemView.setOnClickListener {
                    // The tap is dropped when the fragment is detached or is hosted by another
                    // activity.
                    val activity = fragment.activity as? NotificationCenterActivity ?: return@setOnClickListener
                    activity.handleItemClick(data.type, data.title, data.content, data.intentUri, data.notiCode)
                }
                holder.itemView.setOnLongClickListener {
                    val activity = fragment.activity as? NotificationCenterActivity
                    activity?.run {
                        rlDelete.visibility = View.VISIBLE
                        // These values are kept on the activity for the delete button to act on;
                        // returning true consumes the long press so no tap follows.
                        currentPosition = data.type
                        lastTitle = data.title
                        lastContent = data.content
                        FireBaseTracker.getInstance(this).trackNotiCenterItemDeleteShow(data.type, data.title, data.content)
                    }
                    true
                }
            }
            1 -> holder.title?.text = item.startTime?.text
            else -> holder.title?.text = item.repeatTime?.text
        }
    }
}
