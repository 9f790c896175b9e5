/*
 * Epoxy holder that caches the four text views of a remote-config row plus the row itself; its
 * lateinit fields can be read only after bindView has run.
 */
package app.debug

import android.view.View
import android.widget.TextView
import com.airbnb.epoxy.EpoxyHolder
import com.pelsavio.tmmspersonal.jp.googleplayversion.R

class RemoteConfigMenuHolder : EpoxyHolder() {
    lateinit var nameView: TextView
    lateinit var descView: TextView
    lateinit var valueView: TextView
    lateinit var editedView: TextView
    lateinit var container: View

    override fun bindView(itemView: View) {
        nameView = itemView.findViewById(R.id.rc_menu_name)
        descView = itemView.findViewById(R.id.rc_menu_desc)
        valueView = itemView.findViewById(R.id.rc_menu_value)
        editedView = itemView.findViewById(R.id.rc_menu_edited)
        // Keeping the root lets the model attach click handlers to the whole row.
        container = itemView
    }
}
