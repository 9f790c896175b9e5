package com.pelsavio.tmmssuite.consumer.main.ui.permissions

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.permission.GroupStatus
import app.permission.PermissionsItem
import com.pelsavio.tmmspersonal.jp.googleplayversion.R

/**
 * Rows of the onboarding's permission groups: title, description and the group's answer. A tap
 * on an unanswered row asks for that group's permission.
 */
class ComboPermissionsAdapter(private val activity: ComboPermissionsActivity) :
    RecyclerView.Adapter<ComboPermissionsAdapter.Holder>() {

    private var items: List<PermissionsItem> = emptyList()

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.combo_permission_item_title)!!
        val desc: TextView = view.findViewById(R.id.combo_permission_item_desc)!!
        val status: TextView = view.findViewById(R.id.combo_permission_item_status)!!
    }

    fun submit(newItems: List<PermissionsItem>) {
        items = newItems
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_combo_permission, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.title.text = item.title
        holder.desc.text = item.description
        holder.status.setText(
            when (item.status) {
                GroupStatus.GRANTED -> R.string.combo_permissions_granted
                GroupStatus.SKIPPED -> R.string.combo_permissions_skipped
                GroupStatus.NONE -> R.string.combo_permissions_pending
            }
        )
        holder.itemView.setOnClickListener {
            if (item.status == GroupStatus.NONE) {
                item.permissions.firstOrNull()?.onLongClick?.invoke(activity, 101)
            }
        }
    }
}
