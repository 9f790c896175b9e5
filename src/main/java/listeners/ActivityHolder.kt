/*
 * A function object that ignores its event argument. It clears the activity's wait dialog, then
 * either re-enables clicks or shows dialog 1003, depending on kind.
 */
package listeners

import com.pelsavio.tmmssuite.consumer.antitheft.ui.LostDeviceProtectionActivity

/**
 * Sign-in and push registration results for the lost device protection screen, by [kind]:
 * 0 (LoginEvent): the wait dialog goes and the pages can be used again;
 * 1 (ParsedCode, push registration failed): the wait dialog goes and the "couldn't connect" dialog
 * (1003) offers a retry.
 */
class ActivityHolder(private val activity: LostDeviceProtectionActivity, private val kind: Int) : (Any) -> Any? {
    override fun invoke(event: Any): Any? {
        // A finishing activity is left untouched, so no dialog is shown on a screen that is going
        // away.
        if (activity.isFinishing) return Unit
        activity.progressDialog?.let {
            // dismiss can throw if the window is already gone. The error is printed and the field
            // is still cleared, so later calls find no dialog.
            try {
                it.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            activity.progressDialog = null
        }
        // Any kind other than 0, not only 1, shows dialog 1003.
        when (kind) {
            0 -> activity.enableChildClicks()
            else -> {
                @Suppress("DEPRECATION")
                activity.showDialog(1003)
            }
        }
        return Unit
    }
}
