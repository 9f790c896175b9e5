/*
 * Post-logout cleanup: clears pattern data when a controller exists and logs, then, unless the
 * fragment's cancel flag is set, dismisses its dialog and, after a Facebook login, returns to
 * login and clears the Facebook cache.
 */
package com.pelsavio.socialprivacyscanner.view

import app.Utils
import com.pelsavio.socialprivacyscanner.core.controller.FacebookPatternController
import com.pelsavio.socialprivacyscanner.manager.FragmentCacheHelper
import com.pelsavio.socialprivacyscanner.util.SocialPrivacyKV

class LogoutRunnable(
    private val patternController: FacebookPatternController?,
    private val owner: PrivacyResultFragment
) :
    Runnable {
    override fun run() {
        patternController?.clearData()

        Utils.logDiagnostic("force close logout progress dialog")
        Utils.logSevere("mCancel = " + owner.mCancel)

        // Data clearing and logging above still happen when cancelled; only the steps below are
        // skipped.
        if (owner.mCancel) return

        owner.dismissUpdatedDialog()
        if (SocialPrivacyKV.isFacebookLogin()) {
            // An exception in backToLogin skips the cache clear, and any exception stops here
            // without rethrowing.
            try {
                FragmentCacheHelper.backToLogin(owner.fragmentManager, 0, 0)
                owner.presenter.clearFacebookCacheAfterLogout(owner.mActivity)
            } catch (e: Exception) {
            }
        }
    }
}
