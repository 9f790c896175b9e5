/*
 * Receives the outcome of re-verifying the account before sign-out, on the AccountControlPage it
 * was built with. A success with an app context starts the sign-out request through
 * NetworkJobManager and keeps its job on the page. Failures show a dialog chosen by resultCode,
 * except 51001, which shows nothing.
 */
package com.pelsavio.tmmssuite.consumer.main.ui

import app.AppContextHolder
import app.auth.VerifyCallback
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.service.NetworkJobManager
import com.pelsavio.tmmssuite.sso.AppAuthHandleActivity
import dialog.AlertDialogBuilder

/**
 * Verification callback for sign-out: once the user has signed in again, the sign-out request is
 * sent; a failed check shows why.
 */
class SignOutVerifyCallback(
    accountControlPage: AccountControlPage
) : VerifyCallback {

    val activity = accountControlPage
    override fun onVerifyResult(
        authHandleActivity: AppAuthHandleActivity?,
        success: Boolean,
        accountId: String?,
        sessionKey: String?,
        userName: String?,
        resultCode: Int
    ) {
        val context = AppContextHolder.context

        // A success with no app context is not treated as success and falls through to the
        // resultCode checks.
        if (success && context != null) {
            // The returned job is stored in the page's signOutJob.
            activity.signOutJob = NetworkJobManager.getInstance(context).registerWithExistDevice4SignOut()
        } else if (resultCode == 51003) {
            val builder = AlertDialogBuilder(this.activity)
            builder.setTitle(R.string.went_wrong)
            builder.setMessage(R.string.auth_verify_fail_not_same_account)
            // The OK handler does nothing, so the dialog just closes.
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
