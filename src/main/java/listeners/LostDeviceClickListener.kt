/*
 * Handles the buttons of the lost device protection dialogs: the dialog always closes first, then
 * kind picks the follow-up action.
 */
package listeners

import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings
import com.pelsavio.tmmssuite.consumer.antitheft.ui.LostDeviceProtectionActivity

/**
 * Buttons of the lost device protection dialogs, by [kind]: 4 opens "add account" (Google) in the
 * system settings, 5 retries the sign-in, 6 closes the dialog.
 */
class LostDeviceClickListener(private val activity: LostDeviceProtectionActivity, private val kind: Int) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // Dismissing comes first for every kind, so kind 6 needs nothing more and the others start
        // with the dialog already gone.
        dialog.dismiss()
        when (kind) {
            4 -> {
                val intent = Intent(Settings.ACTION_ADD_ACCOUNT)
                // EXTRA_ACCOUNT_TYPES limits the add-account list to the Google account type.
                intent.putExtra(Settings.EXTRA_ACCOUNT_TYPES, arrayOf("com.google"))
                try {
                    activity.startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // startLogin runs the activity's sign-in again.
            5 -> activity.startLogin()
            else -> {
            }
        }
    }
}
