/*
 * Handles a token exchange response in one of two modes chosen by kind. With kind 0 the payload is
 * a caller ID string: the response is merged into the stored auth state, token presence is logged,
 * the access token is saved and the caller is notified from an IO coroutine. With any other kind
 * the payload is an AppAuthHandleActivity: success starts a job that gets an auth key by access
 * token, and failure restarts the auth activity.
 */
package app.auth

import app.AppContextHolder
import app.Utils
import com.google.gson.internal.n_2
import com.pelsavio.tmmssuite.service.NetworkJobManager
import com.pelsavio.tmmssuite.sso.AppAuthHandleActivity
import com.pelsavio.tmmssuite.tracker.FireBaseTracker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationService.TokenResponseCallback as AccessTokenCallback
import net.openid.appauth.TokenResponse as AuthRequest
internal class ExchangeCallback(
    private val payload: Any,
    private val kind: Int,
) : AccessTokenCallback {

    override fun onTokenRequestCompleted(response: AuthRequest?, exception: AuthorizationException?) {
        when (kind) {
            0 -> {
                // The payload must match kind; a mismatch throws ClassCastException here.
                val callerId = payload as String
                AppAuthUtils.loadAuthState().apply {
                    // The state is updated even when an exception is set, so failures are recorded
                    // in the stored state too.
                    update(response, exception)
                    AppAuthUtils.saveAuthState(this)
                }
                Utils.logNoticeTagged("AppAuth", "afterExchange, hasRefreshToken=" + !AppAuthUtils.loadAuthState().refreshToken.isNullOrEmpty())
                Utils.logNoticeTagged("AppAuth", "afterExchange, hasAccessToken=" + !AppAuthUtils.loadAuthState().accessToken.isNullOrEmpty())
                if (exception != null) {
                    FireBaseTracker.getInstance(AppContextHolder.getContext()).trackOIDCFailure("ex_token", exception)
                }
                CredentialUtils.saveOidcState(AppContextHolder.context, AppAuthUtils.loadAuthState().accessToken)
                n_2.c().launch(Dispatchers.IO) {
                    postExchangeCoroutine(callerId, response, exception)
                }
            }
            else -> {
                val activity = payload as AppAuthHandleActivity
                if (response != null && exception == null) {
                    Utils.logSevere("signInWithAccessToken response : $response")
                    val jobId = NetworkJobManager.getInstance(activity).startGetAuthKeyByAccessToken()
                    activity.jobId = jobId
                    CredentialUtils.saveOidcState(AppContextHolder.context, AppAuthUtils.loadAuthState().accessToken)
                } else {
                    // A non-null response with an exception logs the exception; a null response
                    // logs only that it was null.
                    Utils.logNotice(response?.let { "signInWithAccessToken error $exception" }
                        ?: "signInWithAccessToken null response")
                    AppAuthUtils.startAuthActivity(activity)
                }
            }
        }
    }
}
