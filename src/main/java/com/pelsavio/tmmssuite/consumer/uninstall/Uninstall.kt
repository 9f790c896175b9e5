/*
 * Shows a dialog with Continue and Cancel as soon as the activity is created. Each button is
 * handled by UninstallClickListener with its own code, 0 and 1. proceedUninstall removes every
 * active device admin component of this package, then asks the system to delete the package.
 */
package com.pelsavio.tmmssuite.consumer.uninstall

import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.tracker.BaseActivity
import dialog.AlertDialogBuilder
import uninstall.UninstallClickListener

/**
 * Uninstalling the app (from the menu or settings): the account is verified first (Continue), then
 * device administration is given up and the system uninstall screen opens.
 */
class Uninstall : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val builder = AlertDialogBuilder(this)
        builder.setTitle(R.string.uninstall_title)
        builder.setMessage(R.string.uninstall_message)
        builder.setPositiveButton(R.string.uninstall_continue, UninstallClickListener(this, 0))
        builder.setNegativeButton(R.string.cancel, UninstallClickListener(this, 1))
        // Back and taps outside do not close the dialog, so the user must pick one of the two
        // buttons.
        builder.cancelable = false
        builder.create().show()
    }

    /** Gives up device administration (it blocks uninstalling) and opens the system uninstall. */
    fun proceedUninstall() {
        try {
            // Any failure in this block is only logged, so the system uninstall screen still opens
            // even if an admin could not be removed.
            val dpm = getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager?
            dpm?.activeAdmins?.filter { it.packageName == packageName }?.forEach { admin: ComponentName ->
                dpm.removeActiveAdmin(admin)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The package: scheme with this app's own package name makes ACTION_DELETE target this
        // app.
        val intent = Intent(Intent.ACTION_DELETE, Uri.parse("package:$packageName"))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    companion object {
        @JvmField
        var requestCode = 0
    }
}
