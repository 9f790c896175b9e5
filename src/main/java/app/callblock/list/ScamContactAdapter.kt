/*
 * Binds the contacts given at construction to rows of scam_contact_item; both mode flags are read
 * at bind time, so rows show a change only after they are rebound, and each tick change writes
 * selected on the contact and posts a ScamContactSelectionEvent.
 */
package app.callblock.list

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import app.callblock.ScamAlertContact
import com.pelsavio.callblock.ui.EditScamAlertContactActivity
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.woxthebox.draglistview.DragItemAdapter
import org.greenrobot.eventbus.EventBus

/**
 * The scam-alert contacts of the list screen. [editable] shows the drag handles (reorder mode),
 * [selecting] the tick boxes (remove mode); otherwise a tap opens the contact in the editor.
 */
class ScamContactAdapter(contacts: ArrayList<ScamAlertContact>) :
    DragItemAdapter<ScamAlertContact, ScamContactAdapter.Holder>() {

    @JvmField var editable = false
    @JvmField var selecting = false

    /** The contacts in the order shown (dragging reorders this list). */
    val items: List<ScamAlertContact>
        get() = itemList

    init {
        itemList = contacts
    }

    /**
     * The id follows object identity rather than equals, so it stays with the same contact object
     * when rows are reordered.
     */
    override fun getUniqueItemId(position: Int): Long = System.identityHashCode(itemList[position]).toLong()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.scam_contact_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        super.onBindViewHolder(holder, position)
        val contact = itemList[position]
        holder.nameText.text = (contact.firstName + " " + contact.lastName).trim()
        holder.numberText.text = contact.number
        holder.mGrabView.visibility = if (editable) View.VISIBLE else View.GONE
        holder.checkBox.visibility = if (selecting) View.VISIBLE else View.GONE
        // The old listener is cleared first so that setting isChecked on a recycled row doesn't
        // mark the previous contact or post an event.
        holder.checkBox.setOnCheckedChangeListener(null)
        holder.checkBox.isChecked = contact.selected
        holder.checkBox.setOnCheckedChangeListener { _, checked ->
            contact.selected = checked
            EventBus.getDefault().post(ScamContactSelectionEvent())
        }
    }

    /**
     * false keeps dragging to the handle view instead of a long press on the row.
     */
    inner class Holder(itemView: View) : DragItemAdapter.ViewHolder(itemView, R.id.iv_drag_handle, false) {
        val nameText: TextView = itemView.findViewById(R.id.tv_contact_name)
        val numberText: TextView = itemView.findViewById(R.id.tv_contact_number)
        val checkBox: CheckBox = itemView.findViewById(R.id.cb_contact_select)

        override fun onItemClicked(view: View) {
            val position = bindingAdapterPosition
            // A negative position means the holder is no longer bound to a row, so the tap is
            // ignored.
            if (position < 0) return
            if (selecting) {
                // toggle fires the checked listener, which updates the contact and posts the
                // event; in reorder mode a tap does nothing.
                checkBox.toggle()
            } else if (!editable) {
                val intent = Intent(view.context, EditScamAlertContactActivity::class.java)
                // The index is the row's position in the shown order, not an id.
                intent.putExtra(EditScamAlertContactActivity.EXTRA_EDIT_INDEX, position)
                view.context.startActivity(intent)
            }
        }
    }
}
