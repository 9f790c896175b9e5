/*
 * The adapter reads its rows from the presenter on every access, so it always shows the
 * presenter's current privacyItemData. onBindViewHolder asks the presenter which mode is active
 * and binds one of two row kinds. One is a selectable option with a radio button and a
 * ClickHandler; the other is a read-only summary row with no click listener. The static
 * onItemClicked writes the chosen value into the rows and redraws the whole list, which checks
 * every radio button again.
 */
package com.pelsavio.socialprivacyscanner.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.pelsavio.socialprivacyscanner.model.PrivacyItemData
import com.pelsavio.socialprivacyscanner.presenter.CustomAlertDialogPresenter
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import listeners.ClickHandler

/**
 * Rows of CustomAlertDialog. Improving all concerns lists each setting with the value it gets;
 * improving one setting lists its options, the current one checked, and tapping one selects it.
 */
class PrivacyDialogAdapter(
    private val mActivity: FragmentActivity,
    private val presenter: CustomAlertDialogPresenter
) : RecyclerView.Adapter<PrivacyDialogAdapter.OptionViewHolder>() {

    /**
     * A getter rather than a stored list: the count and every bind see the presenter's list as it
     * is at that moment.
     */
    private val items: List<PrivacyItemData>
        get() = presenter.privacyItemData

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionViewHolder {
        val view = LayoutInflater.from(mActivity).inflate(R.layout.item_privacy_dialog_option, parent, false)
        return OptionViewHolder(view)
    }

    override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {
        val item = items[position]
        if (presenter.isImproveOne()) {
            holder.title.text = item.privacyTitle
            holder.hint.setText(R.string.privacy_not_recommended)
            // In this mode the hint always holds the not-recommended text, but it is shown only
            // for options marked that way.
            holder.hint.visibility = if (item.isNotRecommended) View.VISIBLE else View.GONE
            holder.radio.visibility = View.VISIBLE
            // An option is checked when its title equals the current value, so after a tap only
            // the rows whose title matches the chosen one show as checked.
            holder.radio.isChecked = item.privacyTitle == item.currentValue
            holder.itemView.setOnClickListener(ClickHandler(1, this, item))
        } else {
            holder.title.text = item.singlePrivacyTitle
            holder.hint.visibility = View.VISIBLE
            holder.hint.text = item.privacyTitle
            holder.radio.visibility = View.GONE
            // The listener is cleared because a recycled holder may still carry one from the
            // option mode.
            holder.itemView.setOnClickListener(null)
        }
    }

    class OptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The !! throws a NullPointerException when the row is created if the layout lacks one of
         * these ids.
         */
        val title: TextView = itemView.findViewById<TextView>(R.id.tv_option_title)!!
        val hint: TextView = itemView.findViewById<TextView>(R.id.tv_option_hint)!!
        val radio: RadioButton = itemView.findViewById<RadioButton>(R.id.rb_option)!!
    }

    companion object {
        /** Makes the tapped option the current one of every row, as the dialog reads it on OK. */
        @JvmStatic
        fun onItemClicked(adapter: PrivacyDialogAdapter, item: PrivacyItemData, view: View?) {
            for (row in adapter.items) {
                row.currentValue = item.privacyTitle
            }
            // The whole list is redrawn because every row's checked state depends on the current
            // value that was just changed.
            adapter.notifyDataSetChanged()
        }
    }
}
