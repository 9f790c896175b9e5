/*
 * Completion handler for an AppAuth token request: it merges the answer into the stored auth state
 * and then reports to the caller.
 */
package app.remote

import android.content.Context
import app.auth.AppAuthUtils
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationService
import net.openid.appauth.TokenResponse

/**
 * A token refresh for [target] (the caller's tag): the stored auth state takes the answer, then
 * [onComplete] gets the new ID token (null on failure) and the error.
 */
class TaskCallback(
    private val context: Context,
    private val target: String,
    private val onComplete: Function2<Any?, Any?, Unit>
) : AuthorizationService.TokenResponseCallback {
    override fun onTokenRequestCompleted(response: TokenResponse?, ex: AuthorizationException?) {
        // Load, update and save all run before onComplete, so the caller finds the new state
        // already stored. update also receives a failure, so the saved state records the error
        // too.
        val authState = AppAuthUtils.loadAuthState()
        authState.update(response, ex)
        AppAuthUtils.saveAuthState(authState)
        // An error always yields a null token; success can still give null when the state holds no
        // ID token.
        onComplete.invoke(if (ex == null) authState.idToken else null, ex)
    }
}
