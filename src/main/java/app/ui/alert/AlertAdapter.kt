/*
 * RecyclerView adapter that shows a list of MessageItem texts with optional checkboxes. In edit
 * mode each row's checkbox and row click update the shared MessageItem and notify the activity
 * handler; otherwise the checkbox is hidden. Rows get larger outer margins at the top and bottom
 * of the list.
 */
package app.ui.alert

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.MainThreadHandler
import androidx.recyclerview.widget.RecyclerView
import app.config.AppUtils
import app.ui.click2.DebouncedClickListener
import com.pelsavio.socialprivacyscanner.adapter.DispatchClickListener
import com.pelsavio.tmmspersonal.jp.googleplayversion.R

class AlertAdapter(
    val context: Context,
    val activity: MainThreadHandler,
    originalList: ArrayList<MessageItem>?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Shallow copy: later changes to the caller's list don't reach the adapter, but the
     * MessageItem objects, and so their checked flags, are shared; a null list gives zero rows.
     */
    val msgList: ArrayList<MessageItem>? = (if (originalList != null) {
        ArrayList<MessageItem>(originalList)
    } else {
        null
    })

    /**
     * Read only while binding, so a change shows on rows bound after it.
     */
    var editMode: Boolean = false
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val selectableViewHolder = holder as SelectableViewHolder

        msgList?.let {
            if (position < it.size) {
                val msgStatus = it.get(position)
                // Clearing the listener first stops setChecked from firing a recycled row's old
                // listener and flipping another item's flag.
                selectableViewHolder.checkBox.setOnCheckedChangeListener(null)
                selectableViewHolder.checkBox.setChecked(msgStatus.isChecked)
                selectableViewHolder.messageView.text = msgStatus.content

                if (!editMode) {
                    selectableViewHolder.checkBox.setVisibility(View.GONE)
                } else {
                    selectableViewHolder.checkBox.setOnCheckedChangeListener(
                        CheckedChangeListener(
                            msgStatus,
                            this,
                            0
                        )
                    )
                    selectableViewHolder.itemView.setOnClickListener(
                        DebouncedClickListener(
                            DispatchClickListener(
                                6, selectableViewHolder, msgStatus, this
                            )
                        )
                    )
                    selectableViewHolder.checkBox.setVisibility(View.VISIBLE)
                }
            }

            // Margins are set for every position by editing the existing layout params in place; a
            // view without RecyclerView.LayoutParams is left alone.
            val layoutParams =
                selectableViewHolder.itemView.getLayoutParams() as? RecyclerView.LayoutParams

            // First row gets 10dp top and 5dp bottom, the last row the reverse, others 5dp each; a
            // one-item list hits the first branch, so its row gets 10dp top and 5dp bottom.
            if (position == 0) {
                layoutParams?.topMargin = AppUtils.dpToPx(context, 10F)
                layoutParams?.bottomMargin = AppUtils.dpToPx(context, 5F)
            } else if (position == it.size - 1) {
                layoutParams?.topMargin = AppUtils.dpToPx(context, 5F)
                layoutParams?.bottomMargin = AppUtils.dpToPx(context, 10F)
            } else {
                layoutParams?.topMargin = AppUtils.dpToPx(context, 5F)
                layoutParams?.bottomMargin = AppUtils.dpToPx(context, 5F)
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Inflated with attachToRoot false because the RecyclerView attaches the row itself;
        // passing parent still gives the view its layout params.
        val view = LayoutInflater.from(context).inflate(
            R.layout.recycler_item_fraud_buster_alert, parent,
            false
        )
        return SelectableViewHolder(view)
    }

    override fun getItemCount(): Int {
        return if (msgList == null) 0 else msgList.size
    }
}
