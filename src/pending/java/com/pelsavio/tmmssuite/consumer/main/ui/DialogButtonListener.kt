package com.pelsavio.tmmssuite.consumer.main.ui

import app.AppContextHolder
import callback.VerifyCallback
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.service.NetworkJobManager
import com.pelsavio.tmmssuite.sso.AppAuthHandleActivity
import dialog.AlertDialogBuilder
import kotlin.jvm.internal.Lambda

/**
 * Verification callback for sign-out. The Lambda arity 6 matches onVerified's six parameters.
 */
class DialogButtonListener(
    accountControlPage: AccountControlPage
) : Lambda<Unit>(6), VerifyCallback {

    val activity = accountControlPage
    override fun onVerified(
        authHandleActivity: AppAuthHandleActivity,
        success: Boolean,
        accountId: String,
        sessionKey: String,
        userName: String,
        resultCode: Int
    ) {
        val context = AppContextHolder.context

        // A success with no app context is not treated as success and falls through to the
        // resultCode checks.
        if (success && context != null) {
            activity.signOutJob = NetworkJobManager.getInstance(context).registerWithExistDevice4SignOut()
        } else if (resultCode == 51003) {
            val builder = AlertDialogBuilder(this.activity)
            builder.setTitle(R.string.went_wrong)
            builder.setMessage(R.string.auth_verify_fail_not_same_account)
            builder.setPositiveButton(R.string.ok) { dialogInterface, i -> }
            val dialog = builder.create()
            dialog.show()
        } else if (resultCode != 51001) {
            var msg: String = activity.applicationContext.getString(R.string.normal_error)
            if (resultCode == 51004) {
                msg = activity.applicationContext.getString(R.string.network_error_send_super_key)
            }
            val builder = AlertDialogBuilder(this.activity)
            builder.setTitle(R.string.went_wrong)
            builder.messageText = "$msg\n\nERROR_CODE: $resultCode"
            builder.setPositiveButton(R.string.ok) { dialogInterface, i -> }
            val dialog = builder.create()
            dialog.show()
        }
    }
}
