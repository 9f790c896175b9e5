/*
 * Only the end of a drag does anything: the start and move callbacks are empty. A real move posts
 * a ScamContactsSavedEvent on the default EventBus.
 */
package app.widget

import com.pelsavio.callblock.ui.CallblockScamAlertListActivity
import app.callblock.list.ScamContactsSavedEvent
import com.woxthebox.draglistview.DragListView
import org.greenrobot.eventbus.EventBus

/** Drag events of the scam-alert list: a contact dropped at a new place saves the new order. */
class MarginUpdateListener(private val activity: CallblockScamAlertListActivity) : DragListView.DragListListener {
    override fun onItemDragStarted(position: Int) {
    }

    override fun onItemDragging(itemPosition: Int, x: Float, y: Float) {
    }

    override fun onItemDragEnded(fromPosition: Int, toPosition: Int) {
        // Dropping an item back at its own position, for example from 3 to 3, posts nothing, so an
        // unchanged order is not saved.
        if (fromPosition != toPosition) {
            EventBus.getDefault().post(ScamContactsSavedEvent())
        }
    }
}
