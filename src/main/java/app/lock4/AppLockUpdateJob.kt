/*
 * Pushes a lock change for one package to every registered listener's controller. The exception is
 * the settings package with a lock type other than 1: for it, a warning dialog opens on the
 * controller's lock panel, and the lock is not applied.
 */
package app.lock4

import app.lock.AppLockManager
import com.pelsavio.socialprivacyscanner.view.DialogClickListener
import dialog.AlertDialogBuilder
import app.ui.dialog.ConfirmClickListener
import app.ui.listeners.AppLockFragment
import com.pelsavio.tmmspersonal.jp.googleplayversion.R

internal suspend fun runAppLockUpdateJob(
    packageName: String,
    lockType: Int,
    dialogCheckBoxView: Map<String, Any>
) {
    val views = LockListeners.listeners
    for (holder in views) {
        val controller = holder.controller
        val isSettingsPackage = packageName == "com.android.settings"
        // The settings package passes only with lockType 1; any other package always passes.
        if (!isSettingsPackage || lockType == 1) {
            controller.setAppLocked(packageName, lockType, dialogCheckBoxView, true)
            // Locking the package that matches the app's R class package also sets its
            // AppLockManager state to 2.
            if (lockType == 1 && packageName == "com.pelsavio.tmmspersonal.jp.googleplayversion") {
                AppLockManager.setAppState(2, packageName)
            }
        } else {
            val lockPanel = controller.lockPanel
            // With no lock panel nothing is shown; the cast throws if the panel isn't an
            // AppLockFragment.
            if (lockPanel != null) {
                val fragment = lockPanel as AppLockFragment
                val builder = AlertDialogBuilder(fragment.activity).apply {
                    setMessage(R.string.app_lock_uncheck_setting_warning)
                    setPositiveButton(R.string.scanning_back_dialog_yes, ConfirmClickListener(3, fragment, dialogCheckBoxView))
                    setNegativeButton(R.string.scanning_back_dialog_no, DialogClickListener(6))
                }
                builder.create().show()
            }
        }
    }
}
