/*
 * Routes the update screen's button clicks by mode: 0 opens the schedule dialog on the host, 1
 * cancels a running pattern update, and any other value starts an update unless a scan is active.
 * Each new PatternUpdater is stored on the fragment's view model, which is where the cancel path
 * looks for it.
 */
package app.ui.handlers

import android.content.Intent
import android.view.View
import app.scan2.ScanAgent
import com.pelsavio.tmmssuite.consumer.scanner.threat.ThreatScannerMain
import events.EventBus
import events.UpdateCancelEvent
import wellenia.PatternUpdater
import updateinfo.EmojiProviderResolver

class UpdateClickListener(
    val fragment: ThreatUpdateFragment, val mode: Int,
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (mode) {
            // The host activity must be a ThreatScannerMain, or this cast throws
            // ClassCastException.
            0 ->
                (fragment.activity as ThreatScannerMain).showDialog(10111)

            1 -> {
                // Cancel a running update
                val viewModel = fragment.viewModel
                val event = UpdateCancelEvent()
                // The buttons are not reset here; the fragment resets them when stateData reports
                // an error or a message, or on its next onResume.
                EventBus.post(ScanAgent.taskScheduler, event)
                val updater = viewModel.updater
                if (updater != null) {
                    updater.cancel(true)
                }
            }

            else -> {
                // An active scan blocks the update, and ConflictDialog opens with conflict type 1
                // instead.
                if (ScanAgent.isActive()) {
                    val conflictDialog = Intent()
                    conflictDialog.setClassName(
                        fragment.activity?.packageName ?: "",
                        "com.pelsavio.tmmssuite.antimalware.scan.ConflictDialog")
                    conflictDialog.putExtra("Au_Scan_Conflict_Type", 1)
                    fragment.startActivity(conflictDialog)
                } else {
                    // The updating controls are shown before the updater starts.
                    fragment.setUpdating(true)
                    val viewModel = fragment.viewModel
                    val updater = PatternUpdater(fragment.requireActivity(), true)
                    viewModel.updater = updater
                    updater.start(false)
                    EmojiProviderResolver.onUpdateStarted()
                }
            }
        }
    }
}
