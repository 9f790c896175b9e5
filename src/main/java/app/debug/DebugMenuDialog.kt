/*
 * Holds the debug remote-config dialog that showDialog last created, and dismisses it when a
 * DismissDialogEvent is published on the event bus.
 */
package app.debug

import android.content.Context
import androidx.appcompat.app.AlertDialog
import app.callblock.ui.DialogCancelListener
import app.lock2.DialogDismissListener
import com.pelsavio.tmmssuite.debug.RemoteConfigDebugMenuView
import events.CoroutineScopes
import events.EventBus
import kotlinx.coroutines.CompletableJob

object DebugMenuDialog {
    @JvmField
    var dialog: AlertDialog? = null
    private val job: CompletableJob = CoroutineScopes.newJob()

    /**
     * Runs on first access of the object, so the dismissal subscription exists only from the first
     * use of DebugMenuDialog.
     */
    init {
        // Dismisses the shown dialog when a DismissDialogEvent arrives
        EventBus.subscribe(CoroutineScopes.getEventBus(), job, eventType = DismissDialogEvent::class.java) {
            dialog?.let {
                it.dismiss()
            }
        }
    }

    @JvmStatic
    fun showDialog(context: Context) {
        val builder = AlertDialog.Builder(context)
        val view = RemoteConfigDebugMenuView(context)
        builder.apply {
            setTitle(null)
            setView(view)
            setOnCancelListener(DialogCancelListener(view, 6))
            setOnDismissListener(DialogDismissListener(view, 1))
        }
        // Replaces any earlier reference, so a later event dismisses only the newest dialog.
        dialog = builder.create()
        dialog?.show()
    }
}
