/*
 * Starts the editor on top of the list screen without the EXTRA_EDIT_INDEX extra that
 * ScamContactAdapter adds for an existing row.
 */
package app.callblock.ui

import android.content.Intent
import android.view.View
import com.pelsavio.callblock.ui.CallblockScamAlertListActivity
import com.pelsavio.callblock.ui.EditScamAlertContactActivity

/** The scam-alert list's "add" row: opens the contact editor for a new contact. */
class AddItemClickListener(private val activity: CallblockScamAlertListActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.startActivity(Intent(activity, EditScamAlertContactActivity::class.java))
    }
}
