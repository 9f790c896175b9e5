/*
 * Has no layout of its own. With flexible_install it shows the restart dialog. Otherwise it maps
 * update_type to a mode, 0 for immediate and 1 for anything else, and asks for update info with an
 * UpdateInfoHandler. Results of the update flow come back to onActivityResult.
 * onUpdateDialogDismissed finishes the given activity.
 */
package com.pelsavio.tmmssuite.inappupdate

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import app.inappupdate.InAppUpdateHelper
import app.inappupdate.UpdateInfoHandler
import app.lock2.DialogDismissListener
import com.pelsavio.tmmspersonal.jp.googleplayversion.R

/**
 * Invisible host of Google Play's in-app update flow. update_type picks the immediate (TYPE_IMMEDIATE)
 * or the flexible flow; flexible_install asks to install a flexible update already downloaded.
 */
class InAppUpdateHandlingActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent.getBooleanExtra("flexible_install", false)) {
            showFlexibleUpdateInstallDialog()
            // The return keeps the update info request from also starting.
            return
        }
        // A missing extra counts as flexible. Any value other than TYPE_IMMEDIATE, unknown values
        // included, gives mode 1.
        val type = intent.getIntExtra("update_type", InAppUpdateHelper.TYPE_FLEXIBLE)
        val mode = if (type == InAppUpdateHelper.TYPE_IMMEDIATE) 0 else 1
        InAppUpdateHelper.requestUpdateInfo(UpdateInfoHandler(this, mode))
    }

    /**
     * A flexible update has been downloaded: restart into it now, or later.
     */
    fun showFlexibleUpdateInstallDialog() {
        val dialog = AlertDialog.Builder(this)
            .setTitle(R.string.notification_in_app_update_flexible_title)
            .setMessage(R.string.in_app_update_install_msg)
            .setPositiveButton(R.string.in_app_update_restart) { _, _ ->
                InAppUpdateHelper.getAppUpdateManager().completeUpdate()
            }
            .setNegativeButton(R.string.dialog_later_main, null)
            .create()
        dialog.setOnDismissListener(DialogDismissListener(this, 2))
        dialog.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 201 immediate, 202 flexible: the flow is over whatever the user chose.
        if (requestCode == 201 || requestCode == 202) {
            finish()
        }
    }

    companion object {
        @JvmStatic
        fun onUpdateDialogDismissed(activity: InAppUpdateHandlingActivity, dialog: DialogInterface) {
            activity.finish()
        }
    }
}
