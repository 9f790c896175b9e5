/*
 * Binds each row by kind, casting the item to that kind's type, and routes taps through the
 * activity's selection state: a tap toggles an item only while the list is selectable, editable
 * and already has a selection, otherwise it goes to onItemClick, and a long press always goes to
 * onItemLongClick.
 */
package app.callblock.ui

import android.content.Context
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.uicomponent.BaseListActivity
import entities.AlertEntity
import entities.SettingEntity
import records.CallRecord
import wifi.TrustedWifiRecord

/**
 * The rows of a BaseListActivity list, inflated from [layoutRes]. [kind] says what the items are:
 * 0 call-block history (CallRecord), 7 web guard blocked/allowed sites (AlertEntity), 8 web guard
 * history (SettingEntity), 11 trusted Wi-Fi networks (TrustedWifiRecord). A tap on a row checks it
 * while the list is selectable, else hands it to the activity's onItemClick.
 */
class LogItemAdapter(
    private val activity: BaseListActivity<*>,
    private val context: Context,
    private val layoutRes: Int,
    private val kind: Int,
) : RecyclerView.Adapter<LogItemAdapter.Holder>() {

    @JvmField
    var items: List<Any?>? = null

    /** The row listener the screen sets; rows report clicks to the activity. */
    @JvmField
    var listener: Any? = null

    /**
     * No list set yet shows an empty list rather than failing.
     */
    override fun getItemCount(): Int = items?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(context).inflate(layoutRes, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // items is non-null here, since with null getItemCount is 0 and no row gets bound.
        val item = items!![position]
        when (kind) {
            // A cast that doesn't match kind throws ClassCastException, so items and kind must
            // agree.
            0 -> bindCall(holder, item as CallRecord)
            7 -> {
                val entity = item as AlertEntity
                holder.name?.text = entity.url
                holder.desc?.text = entity.name
            }
            8 -> {
                val entity = item as SettingEntity
                holder.name?.text = entity.url
                // Uses the device's short date format for the locale.
                holder.desc?.text = DateFormat.getDateFormat(context).format(entity.dateCreated)
            }
            11 -> {
                val record = item as TrustedWifiRecord
                holder.name?.text = record.name
                holder.desc?.text = record.bssid
            }
            else -> holder.name?.text = item.toString()
        }
        // The tick box shows only while the activity is both selectable and editable; its checked
        // state comes from the activity, not the row.
        holder.checkBox?.visibility = if (activity.selectable && activity.isEditable()) View.VISIBLE else View.GONE
        holder.checkBox?.isChecked = activity.isSelected(item)
        holder.itemView.setOnClickListener {
            // With nothing selected yet, a tap opens the item, so a selection can't be started by
            // a tap.
            if (activity.selectable && activity.isEditable() && activity.selectedItems.isNotEmpty()) {
                activity.toggleSelection(item)
            } else {
                // The cast widens the activity's item type so that any item can be passed back.
                @Suppress("UNCHECKED_CAST")
                (activity as BaseListActivity<Any?>).onItemClick(item)
            }
        }
        holder.itemView.setOnLongClickListener {
            @Suppress("UNCHECKED_CAST")
            (activity as BaseListActivity<Any?>).onItemLongClick(item)
            // Returning true consumes the long press, so no click follows it.
            true
        }
    }

    /** A history row: the verdict's icon and words, the name or number, and when it rang. */
    private fun bindCall(holder: Holder, record: CallRecord) {
        // Example: result 2002 shows the suspicious icon and label; 10 shows the suspicious icon
        // with the international label; an unlisted code such as 0 falls back to no info.
        val (icon, label) = when (record.result) {
            1, 101, 1001, 1002, 1003, 1004, 1005 -> Pair(R.drawable.callblock_status_safe, R.string.callblock_popup_status_safe)
            2001 -> Pair(R.drawable.callblock_status_scam, R.string.callblock_popup_status_scam)
            2, 2002, 2003 -> Pair(R.drawable.callblock_status_suspicious, R.string.callblock_popup_status_sus)
            10 -> Pair(R.drawable.callblock_status_suspicious, R.string.callblock_popup_status_international)
            else -> Pair(R.drawable.callblock_status_no_info, R.string.callblock_popup_status_no_info)
        }
        holder.icon?.setImageResource(icon)
        // An empty or null name falls back to the number.
        holder.name?.text = if (record.name.isNullOrEmpty()) record.number else record.name
        holder.desc?.setText(label)
        // A fixed 24-hour pattern, the same in every locale.
        holder.date?.text = DateFormat.format("yyyy/MM/dd HH:mm", record.date)
    }

    /**
     * Each view is nullable because layoutRes varies by list and a layout may lack an id; the
     * binder skips missing views.
     */
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView? = view.findViewById(R.id.img_icon)
        val name: TextView? = view.findViewById(R.id.txt_name)
        val desc: TextView? = view.findViewById(R.id.desc)
        val date: TextView? = view.findViewById(R.id.txt_date)
        val checkBox: CheckBox? = view.findViewById(R.id.checkbox)
    }
}
