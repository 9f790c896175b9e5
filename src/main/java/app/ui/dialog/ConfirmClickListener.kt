/*
 * Handles the OK button of the app lock's confirmation dialogs. Only kind 3 does any work: it
 * stores that the preset Settings lock is lifted and asks the page's view model to unlock
 * com.android.settings.
 */
package app.ui.dialog

import android.content.DialogInterface
import app.lock4.AppLockPrefs
import app.ui.listeners.AppLockFragment

/**
 * OK of the app lock's confirmation dialogs. Kind 3: the user confirmed unlocking the system
 * Settings app, which the app lock locks by default: it is unlocked and stays so.
 */
class ConfirmClickListener(
    private val kind: Int,
    private val fragment: AppLockFragment,
    private val appInfo: Map<*, *>
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            3 -> {
                AppLockPrefs.settingsStore.encode("is_preset_setting_unlocked", true)
                @Suppress("UNCHECKED_CAST")
                fragment.getViewModel().setAppLocked("com.android.settings", 2, appInfo as Map<String, Any>, true)
            }
        }
        // Runs for every kind, so other kinds only close the dialog.
        dialog.dismiss()
    }
}
