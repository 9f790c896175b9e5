/*
 * Completes an access-token exchange from the AppAuth library. On success, the stored auth state
 * takes the response and is saved before the auth key request starts; on failure, the starting
 * screen is cleaned up. target is cast by kind, so it must be the matching activity.
 */
package app.ui2

import app.AppContextHolder
import app.Utils
import app.auth.AppAuthUtils
import com.pelsavio.tmmssuite.consumer.login.ui.WelcomeActivity
import com.pelsavio.tmmssuite.service.NetworkJobManager
import com.pelsavio.tmmssuite.sso.AppAuthHandleActivity
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationService
import net.openid.appauth.TokenResponse

/**
 * Receives the token exchange of an access token handed to the app (by the install referrer or a
 * sibling app). A token is saved and the licence server is asked for the account's auth key; the
 * screen that started it hears the result as GetAuthKeyByAccessTokenRequest. Kind 0 is started by
 * WelcomeActivity, kind 2 by AppAuthHandleActivity.
 */
class TokenRunnable(
    private val target: Any,
    private val accessToken: String,
    private val kind: Int,
) : AuthorizationService.TokenResponseCallback {

    override fun onTokenRequestCompleted(response: TokenResponse?, ex: AuthorizationException?) {
        // A response that arrives together with an exception goes down the failure path.
        if (response != null && ex == null) {
            AppAuthUtils.loadAuthState().apply {
                update(response, ex)
                AppAuthUtils.saveAuthState(this)
            }
            val jobId = NetworkJobManager.getInstance(AppContextHolder.context).startGetAuthKeyByAccessToken()
            // Kind 2 keeps the job id on the activity so it can match the later result.
            if (kind == 2) {
                (target as AppAuthHandleActivity).jobId = jobId
            }
            return
        }
        Utils.logNoticeTagged("AppAuth", "sign-in with access token failed: ${ex?.errorDescription}")
        // Every kind other than 0 restarts sign-in on the AppAuthHandleActivity.
        when (kind) {
            0 -> (target as WelcomeActivity).loadingDialog?.dismiss()
            else -> AppAuthUtils.startAuthActivity(target as AppAuthHandleActivity)
        }
    }
}
