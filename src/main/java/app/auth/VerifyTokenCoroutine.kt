/*
 * Runs in one pass on the given screen: the progress is dismissed before anything else, the
 * mismatch toast is long and does not wait, and launchNextPage(2, false) runs in every case.
 */
package app.auth

import android.widget.Toast
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.sso.AppAuthHandleActivity

/**
 * Ends a re-authentication: when another account signed in than the one to verify, the user is
 * told so; either way the screen moves on to its next page and closes.
 */
class VerifyTokenCoroutine(
    private val preVerifyAccount: String?,
    private val postVerifyAccount: String?,
    private val activity: AppAuthHandleActivity,
) {
    fun invoke() {
        activity.dismissProgress(true)
        // Kotlin's != compares the strings by content, so two nulls count as the same account and
        // show no toast.
        if (preVerifyAccount != postVerifyAccount) {
            Toast.makeText(activity, R.string.verify_account_mismatch, Toast.LENGTH_LONG).show()
        }
        activity.launchNextPage(2, false)
    }
}
