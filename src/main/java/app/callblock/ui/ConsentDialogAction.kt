/*
 * Used as a function on the dialog: the dialog argument is ignored, and only the action number
 * given at construction chooses between storing the flag and finishing the list screen.
 */
package app.callblock.ui

import android.app.AlertDialog
import app.callblock.CallBlockStore
import com.pelsavio.callblock.ui.CallblockScamAlertListActivity

/**
 * The scam-alert contacts consent dialog: action 0 (agree) records the consent, any other action
 * (decline, or the dialog cancelled) closes the list, since contacts need the consent.
 */
class ConsentDialogAction(
    private val activity: CallblockScamAlertListActivity,
    private val action: Int,
) : (AlertDialog) -> Unit {
    override fun invoke(dialog: AlertDialog) {
        if (action == 0) {
            CallBlockStore.store.putBoolean("saga_dcn2_accepted", true)
        } else {
            activity.finish()
        }
    }
}
