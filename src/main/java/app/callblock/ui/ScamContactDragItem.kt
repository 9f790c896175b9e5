/*
 * The drag view is its own inflated copy of the row layout, so each drag copies the name and
 * number texts into it.
 */
package app.callblock.ui

import android.content.Context
import android.view.View
import android.widget.TextView
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.woxthebox.draglistview.DragItem

/** The row that follows the finger while a scam-alert contact is dragged: a copy of the row's texts. */
class ScamContactDragItem(context: Context) : DragItem(context, R.layout.scam_contact_item) {
    override fun onBindDragView(clickedView: View, dragView: View) {
        dragView.findViewById<TextView>(R.id.tv_contact_name).text =
            clickedView.findViewById<TextView>(R.id.tv_contact_name).text
        dragView.findViewById<TextView>(R.id.tv_contact_number).text =
            clickedView.findViewById<TextView>(R.id.tv_contact_number).text
        // The handle is shown and the tick box hidden whatever mode the list is in, since the copy
        // doesn't get the adapter's bind logic.
        dragView.findViewById<View>(R.id.iv_drag_handle).visibility = View.VISIBLE
        dragView.findViewById<View>(R.id.cb_contact_select).visibility = View.GONE
    }
}
