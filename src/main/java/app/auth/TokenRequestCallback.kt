/*
 * Finishes the login flow once the token request completes. A non-null response is stored in the
 * auth state unless in verify mode. AppAuthHandleActivity is then relaunched with a result action
 * and, in verify mode, the verify details, and the user profile is cached. A null response is
 * tracked and shown in a non-cancelable error dialog whose OK button finishes the activity.
 */
package app.auth

import android.content.Intent
import app.AppContextHolder
import app.Utils
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.sso.AppAuthHandleActivity
import com.pelsavio.tmmssuite.tracker.FireBaseTracker
import dialog.AlertDialogBuilder
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationService.TokenResponseCallback as AccessTokenCallback
import net.openid.appauth.TokenResponse as AuthRequest
import jwt.IdToken
/**
 * Handles the token response after the user returns from the login page:
 * persists it and reopens [AppAuthHandleActivity], or shows an error dialog.
 */
internal class TokenRequestCallback(
    private val activity: AppAuthHandleActivity,
    private val inputAk: String?,
    private val verifyCallerId: String?,
    private val verifyMode: Boolean,
    private val finishAfterVerify: Boolean,
) : AccessTokenCallback {

    override fun onTokenRequestCompleted(tokenResponse: AuthRequest?, exception: AuthorizationException?) {
        val a: AppAuthHandleActivity = activity
        if (tokenResponse != null) {
            Utils.logNoticeTagged("AppAuth", "Token request completed successfully, do persistence.")
            // Verify mode leaves the stored auth state untouched; the verified account travels in
            // the intent instead.
            if (!verifyMode) {
                AppAuthUtils.loadAuthState().apply {
                    update(tokenResponse, exception)
                    AppAuthUtils.saveAuthState(this)
                }
            }
            a.startActivity(Intent(a, AppAuthHandleActivity::class.java).apply {
                putExtra(
                    "flag_action",
                    if (verifyMode) "a_on_verify_token_result" else "a_on_token_result"
                )
                inputAk?.takeIf { key -> key.isNotEmpty() }?.let { key ->
                    putExtra("k_input_ak", key)
                }
                if (verifyMode) {
                    // The account is the ConsumerAccountID claim of the ID token; a missing token
                    // or claim, or a parse error, gives null.
                    val account = try {
                        tokenResponse.idToken?.let {
                            IdToken.parse(it).claims?.get("ConsumerAccountID")?.toString()
                        }
                    } catch (e: Exception) {
                        null
                    }
                    putExtra("f_verified_account", account)
                    putExtra("k_verify_cb_caller_id", verifyCallerId)
                    putExtra("k_finish_after_verify_done", finishAfterVerify)
                }
            })
            AppAuthUtils.cacheUserProfile(false)
        } else {
            FireBaseTracker.getInstance(AppContextHolder.getContext())
                .trackOIDCFailure("req_token", exception)
            val description = exception?.errorDescription
            // User cancellation is still tracked as an OIDC failure but is not reported as a
            // non-fatal exception.
            if (description != "User cancelled flow") {
                // The code is offset by 30000: exception code 3 gives "Login Error Code:30003",
                // and a missing exception gives 30000.
                FireBaseTracker.trackNonFetalException(
                    Exception(
                        "Login Failure",
                        Throwable(
                            "Login Error Code:${30000 + (exception?.code ?: 0)}"
                        )
                    )
                )
            }
            Utils.logNoticeTagged("AppAuth", "Token request failed, with $exception.")
            // A clock-skew failure gets a specific message; anything else shows the generic error
            // with the exception code appended, which reads null when there is no exception.
            val message = if (exception?.cause?.message == "Issued at time is more than 10 minutes before or after the current time") {
                a.getString(R.string.auth_local_time_invalid)
            } else {
                "${a.getString(R.string.normal_error)}\n\nERROR_CODE: TOKEN_REQUEST_${exception?.code}"
            }
            val dialog = AlertDialogBuilder(a)
            dialog.setTitle(R.string.went_wrong)
            dialog.setMessage(message)
            dialog.setCancelable(false)
            // Action 0 dismisses progress and finishes the activity when OK is pressed.
            dialog.setPositiveButton(R.string.ok, DialogClickListener(a, 0))
            dialog.create().show()
        }
    }
}
