/*
 * Handles the result of fetching the authorization server configuration. On success it caches the
 * configuration in AppAuthUtils and builds an authorization-code request with fixed scopes, a
 * forced login prompt and a JSON login hint. It then makes sure the shared
 * AppAuthUtils.authService exists and starts the login page for a result from the hosting
 * activity. On failure it logs and tracks the error and finishes the activity. For re-auth it also
 * reports the failure to the verify callback stored under callbackKey.
 */
package app.auth

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import androidx.emoji2.text.WebViewAuthorizationService
import app.AppContextHolder
import app.Utils
import com.google.gson.internal.n_2
import com.pelsavio.tmmssuite.service.NetworkJobManager
import com.pelsavio.tmmssuite.service.PreferenceHelper
import com.pelsavio.tmmssuite.service.tc.TelemetryCollectionManager
import com.pelsavio.tmmssuite.sso.AppAuthHandleActivity
import com.pelsavio.tmmssuite.tracker.FireBaseTracker
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationManagementActivity
import net.openid.appauth.ResponseTypeValues
import net.openid.appauth.AuthorizationServiceConfiguration as AuthConfig
import net.openid.appauth.AuthorizationRequest as AuthRequest2
import net.openid.appauth.AuthorizationRequest.Builder as AuthRequestBuilder
import net.openid.appauth.AuthorizationServiceConfiguration.RetrieveConfigurationCallback as ConfigCallback
import org.json.JSONObject
import app.auth.VerifyCallback
/**
 * Receives the fetched service configuration, builds the authorization request,
 * and opens the login page (regular or re-auth, depending on [reauth]).
 */
internal class ConfigFetchCallback(
    private val activity: AppAuthHandleActivity,
    private val callbackKey: String?,
    private val email: String?,
    private val inputAk: String?,
    private val authType: String,
    private val caid: String?,
    private val reauth: Boolean,
    private val forceSignIn: Boolean,
    private val promptLogin: Boolean,
) : ConfigCallback {

    override fun onFetchConfigurationCompleted(
        config: AuthConfig?,
        e: AuthorizationException?
    ) {
        val requireSignIn = promptLogin
        var intent: Intent? = null
        val isReauth = reauth
        // Success needs both a null error and a non-null configuration; a null configuration
        // without an error also takes the failure branch.
        if (e == null && config != null) {
            AppAuthUtils.authConfig = config
            // Re-auth ignores the email passed in and uses the account stored in
            // NetworkJobManager.
            val email = if (reauth) {
                NetworkJobManager.getInstance(AppContextHolder.getContext()).account
            } else {
                this@ConfigFetchCallback.email
            }

            // Re-auth and regular sign-in use different client IDs but the same code flow and
            // redirect URI.
            val authRequestBuilder =
                AuthRequestBuilder(
                    config,
                    if (isReauth) "YOUR_REAUTH_CLIENT_ID" else "YOUR_CLIENT_ID",
                    ResponseTypeValues.CODE,
                    Uri.parse("com.example.mobile://auth/callback")
                )


            val arr = "openid offline_access"
            if (TextUtils.isEmpty(arr)) {
                authRequestBuilder.setScope(null)
            } else {
                // The scope string is split on runs of spaces, so "openid offline_access" gives
                // two scopes.
                authRequestBuilder.setScopes(arr.split(" +".toRegex()))
            }


            authRequestBuilder.setPrompt("login")


            val loginObj = JSONObject()

            // The hint names the user by caid when present, otherwise by email; with both empty it
            // carries no identity.
            caid.let {
                if (!it.isNullOrEmpty()) {
                    loginObj.put("caid", it)
                } else if (!email.isNullOrEmpty()) {
                    loginObj.put("email", email)
                }
            }



            // With email and caid both empty, default_page is authType; if either is set it
            // becomes re_auth. Under re-auth, email here is the stored account.
            loginObj.put(
                "default_page",
                if (email.isNullOrEmpty() && caid.isNullOrEmpty()) authType else "re_auth")


            // The safetynet token is added only when the auto sign-in preference is on and the
            // stored token is non-empty.
            if (PreferenceHelper.getInstance(AppContextHolder.getContext())
                    .getShouldSafetynetAutoSignIn()
            ) {
                PreferenceHelper.getInstance(AppContextHolder.getContext())
                    .getSafetynetAccessTokenByReferrer()
                    ?.let {
                        if (!it.isNullOrEmpty()) {
                            loginObj.put("safetynet_token", it)
                        }

                    }
            }


            val obj = loginObj

            // The hint is the JSON text of loginObj, for example one holding caid and default_page
            // "re_auth"; an empty object would give a null hint.
            val fmt: String? = obj.let {
                if (it.length() != 0) {
                    obj.toString()

                } else {
                    null
                }
            }


            fmt.let {
            }

            authRequestBuilder.setLoginHint(fmt)

            // The service is created once and kept in AppAuthUtils with the application context,
            // so later flows reuse it.
            AppAuthUtils.authService?.also {
            } ?: run {

                AppAuthUtils.authService =
                    WebViewAuthorizationService(activity.applicationContext)
            }


            val existingAccount = NetworkJobManager.getInstance(
                activity.applicationContext
            ).account
            // This local flag is true when a stored account differs from the requested email, and
            // it is ORed with the constructor's forceSignIn below.
            val forceSignIn = !email.isNullOrEmpty() && !existingAccount.isNullOrEmpty()
                    && existingAccount != email

            Utils.logNoticeTagged("AppAuth", "perform authorization request.")

            val obj2 = AppAuthUtils.authService

            // Without a service, intent stays null, nothing is launched and the activity stays
            // open.
            if (obj2 != null) {
                // The request is built from the builder; later builder changes don't reach it.
                // The request is built from the builder; later builder changes don't reach it.
                val authRequest = authRequestBuilder.build()
                val customTabsIntent = obj2.createCustomTabsIntentBuilder().build()
                // The sign-in page opens in the app's own web view (WebViewAuthorizationService.j), wrapped so that
                // AuthorizationManagementActivity returns its result here.
                val authorizationUri = obj2.j(
                    authRequest,
                    customTabsIntent,
                    this@ConfigFetchCallback.forceSignIn || forceSignIn,
                    email,
                    requireSignIn
                )
                intent = AuthorizationManagementActivity.createStartForResultIntent(
                    obj2.b as Context,
                    authRequest, authorizationUri
                )
            }

            if (intent != null) {
                TelemetryCollectionManager.oauthPageView()
                val i: Intent? = activity.intent
                // inputAk is written onto the hosting activity's current intent, as null when it
                // is null, before the login page starts.
                i?.putExtra("k_input_ak", inputAk)
                // Re-auth and regular login are started with different request codes, so their
                // results can be told apart.
                val reqCode = if (isReauth) 5046 else 5043
                activity.startActivityForResult(intent, reqCode)
            }
        } else {
            FireBaseTracker.getInstance(AppContextHolder.getContext())
                .trackOIDCFailure("fetch_issuer", e)
            Utils.logNoticeTagged("AppAuth", "failed to fetch configuration. $e")
            val a: AppAuthHandleActivity = activity
            // The activity is finished first; only then is the verify callback told of the
            // failure, with no token and a false flag.
            a.finish()
            if (isReauth) {
                // Only re-auth with a callback registered under a non-empty key reports the
                // failure; a regular sign-in just closes.
                if (!(callbackKey.isNullOrEmpty())) {
                    val callback: VerifyCallback? =
                        callbackKey?.let { AppAuthUtils.verifyCallbacks[it] }
                    if (callback != null) {
                        val accont = false
                        val oldAccount =
                            AppAuthUtils.prefs.getString("account_before_verify", null)
                        // Without an exception the message reads "relaunch auth:null OIDC
                        // config.".
                        val desc = e?.errorDescription ?: "null OIDC config."
                        callback.onVerifyResult(
                            null, accont, oldAccount,
                            null, "relaunch auth:$desc", 51004
                        )
                    }
                }
            }

        }
    }
}
