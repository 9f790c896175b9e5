/*
 * Adds one always-shown remove item when the mode starts; choosing it removes the ticked contacts
 * and ends the mode, and every way of ending the mode reports to the activity through
 * onSelectionModeClosed.
 */
package app.callblock.ui

import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import com.pelsavio.callblock.ui.CallblockScamAlertListActivity
import com.pelsavio.tmmspersonal.jp.googleplayversion.R

/** The action mode of the scam-alert list's remove mode: its one item removes the ticked contacts. */
class ScamSelectionCallback(private val activity: CallblockScamAlertListActivity) : ActionMode.Callback {
    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        menu.add(Menu.NONE, R.id.item_remove, Menu.NONE, R.string.callblock_remove_contact_ok)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return true
    }

    /**
     * false: the menu is never changed after creation.
     */
    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean = false

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        if (item.itemId == R.id.item_remove) {
            activity.removeSelectedContacts()
            // finish leads to onDestroyActionMode, so the activity hears of the close after the
            // removal.
            mode.finish()
            return true
        }
        // Other items are left unhandled.
        return false
    }

    override fun onDestroyActionMode(mode: ActionMode) {
        activity.onSelectionModeClosed(mode)
    }
}
