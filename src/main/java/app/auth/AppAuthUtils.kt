/*
 * Keeps the shared state for OpenID Connect sign-in built on AppAuth: a cached discovery
 * configuration, a lazily created authorization service, per-caller callback maps keyed by caller
 * ID, and an MMKV store holding the serialized auth state and profile fields. Sign-in,
 * end-session, verify and access-token sign-in flows start by launching AppAuthHandleActivity with
 * a "flag_action" extra. Before some of these launches, the caller's callback is registered under
 * a caller ID, and removeCallbacks clears it afterwards. Token refresh loads the stored state,
 * makes sure the service and configuration exist, performs the refresh, saves the updated state
 * and hands the ID token on. The helpers near the end read claims such as ConsumerAccountID,
 * Signature and profile names from the stored ID token.
 */
package app.auth

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.preference.PreferenceActivity

import androidx.emoji2.text.WebViewAuthorizationService
import androidx.room.c_2

import net.openid.appauth.AuthorizationService.TokenResponseCallback as AccessTokenCallback
import net.openid.appauth.AuthorizationServiceConfiguration as AuthConfig
import net.openid.appauth.AuthState as AuthEvent
import net.openid.appauth.TokenResponse as AuthRequest
import net.openid.appauth.AuthorizationRequest as AuthRequest2
import net.openid.appauth.AuthorizationResponse as AuthResponse
import jwt.IdToken
import jwt.IdToken.IdTokenException
import net.openid.appauth.ResponseTypeValues

import com.google.gson.internal.n_2
import com.tencent.mmkv.MMKV
import com.pelsavio.tmmssuite.service.NetworkJobManager
import com.pelsavio.tmmssuite.sso.AppAuthHandleActivity
import com.pelsavio.tmmssuite.tracker.ABTest
import com.pelsavio.tmmssuite.tracker.TrackedActivity

import java.util.ArrayList
import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import net.openid.appauth.AuthorizationException

import org.json.JSONException
import org.json.JSONObject

import app.AppContextHolder
import app.Utils
import app.auth.ConfigFetchCallback
import app.event.RegisterSagaEvent
import app.ignore.MitaRixCallback
import app.auth.VerifyCallback as Callback
import com.pelsavio.tmmssuite.service.ServiceConfig
import common.ConfigUtils
import nss.NssStatus
import org.greenrobot.eventbus.EventBus
import prefs.AppPrefs
import saga.SagaPrefs

class AppAuthUtils {
    companion object {
        @JvmField
        val initialized = AtomicBoolean(false)

        // authorization request config
        @JvmField
        var authConfig: AuthConfig? = null

        /**
         * Created on demand from AppContextHolder.context by initAuth, refreshAccessToken and
         * registerAccessTokenCallback. performTokenRefresh dereferences it with !!, so one of
         * those must have run before a direct call to it.
         */
        @JvmField
        var authService: WebViewAuthorizationService? = null

        @JvmField
        var configFetched: Boolean = false

        @JvmField
        var pendingIntent: Intent? = null

        @JvmField
        var loginInProgress: Boolean = false

        /**
         * Read and cleared only in cacheUserProfile, and only when that method is called with
         * true.
         */
        @JvmField
        var pendingLogout: Boolean = false

        /**
         * Every callback map keeps at most one entry per caller ID, so registering again under the
         * same ID replaces the earlier callback; removeCallbacks clears a caller from all six
         * maps.
         */
        @JvmField
        val stateCallbacks = hashMapOf<String, Any>()

        /**
         * Filled by registerAccessTokenCallback; the stored value may be null.
         */
        @JvmField
        val accessTokenCallbacks = hashMapOf<String, AccessTokenCallback?>()

        /**
         * Filled by refreshAccessToken, but only when the caller ID is non-empty.
         */
        @JvmField
        val refreshCallbacks =
            hashMapOf<String, Function2<String?, String?, Unit>>()

        @JvmField
        val configCallbacks =
            hashMapOf<String, Function2<String?, String?, Unit>>()

        /**
         * Filled by launchVerifyAuth; a null final callback is stored as well.
         */
        @JvmField
        val verifyCallbacks =
            hashMapOf<String, Callback?>()

        /**
         * Filled by startEndSession; startAuthActivity registers here under the fixed ID
         * "k_end_session_cb_caller_id".
         */
        @JvmField
        val endSessionCallbacks =
            hashMapOf<String, Function2<Any?, Any?, Unit>>()

        /**
         * Holds the keys stateJson, account_before_verify, account_name, first_name, last_name,
         * previous_acc_info_req_caid, sign_in_with_old_portal and is_hashed_pwd_ext_previous. MMKV
         * must be initialized before the companion is first touched, and the !! throws during
         * class initialization if no instance comes back.
         */
        @JvmField
        val prefs: MMKV =
            MMKV.mmkvWithID("app_auth")!!

        /**
         * Collects the values returned by startQueryAccountInfo; as a set, a repeated value is
         * kept once.
         */
        @JvmField
        val queryAccountJobs = hashSetOf<String>()

        /**
         * Makes sure the service exists, then obtains the configuration (cached or fetched) and
         * hands it to a MitaRixCallback built from the activity, caller ID, callback and 1.
         */
        @JvmStatic
        @JvmOverloads
        fun initAuth(
            activity: PreferenceActivity,
            callerId: String,
            callback: Function2<String?, String?, Unit>?
        ) {
            if (authService == null) {
                authService = WebViewAuthorizationService(AppContextHolder.context!!)
            }

            fetchAuthConfig(
                MitaRixCallback(
                    activity,
                    callerId,
                    callback,
                    1
                )
            )
        }

        /**
         * For a re-authentication, records the account to match and fills in missing profile
         * fields; otherwise it clears the old-portal flag. In both cases it then fetches discovery
         * from the issuer and gives the result, with the remaining arguments, to
         * ConfigFetchCallback.
         */
        @JvmStatic
        fun launchOAuthFlow(
            activity: AppAuthHandleActivity,
            authType: String,
            reauth: Boolean = false,
            prompt: Boolean = false,
            verifyAccountId: String? = null,
            ak: String? = null,
            forcePrefill: String? = null,
            applyAllowList: Boolean = false,
            signedCAID: String? = null
        ) {
            // A re-authentication (verify) first records the account it must match.
            val fromPartnerOnboard = reauth
            Utils.logNoticeTagged("AppAuth", "launching OAuth flow, fetch configuration first.")
            if (fromPartnerOnboard) {
                // Prefer the logged-in account, otherwise fall back to the account ID of the ID token.
                val networkJobManager = NetworkJobManager.getInstance(AppContextHolder.context)
                // Example: with a hashed password, logged in and account "a@b" gives "a@b". With
                // no hashed password, or when not logged in, the ConsumerAccountID from the ID
                // token is used, which may be "".
                val account =
                    when {
                        networkJobManager.getHashedPassword().isNullOrEmpty() -> getAccountId()
                        !networkJobManager.isLogin -> getAccountId()
                        !networkJobManager.getAccount().isNullOrEmpty() -> networkJobManager.getAccount()
                        else -> getAccountId()
                    }

                prefs.encode(
                    "account_before_verify",
                    account
                )
                // The profile counts as incomplete when account_name is empty or both name fields
                // are empty; only then is account info queried.
                if (prefs.decodeString("account_name", null).isNullOrEmpty() ||
                    (prefs.decodeString("first_name", null).isNullOrEmpty() &&
                        prefs.decodeString("last_name", null).isNullOrEmpty())
                ) {
                    queryAccountInfo()
                }
            } else {
                // With this flag false, isOidcEnabled reduces to checking that no hashed-password
                // flag is set.
                prefs.encode("sign_in_with_old_portal", false)
            }

            // This fetches straight from the issuer and does not go through fetchAuthConfig, so
            // the cached authConfig is neither used nor set here.
            AuthConfig.fetchFromIssuer(
                Uri.parse(ServiceConfig.AUTH_ISSUER_URL),
                ConfigFetchCallback(
                    activity,
                    verifyAccountId,
                    forcePrefill,
                    ak,
                    authType,
                    signedCAID,
                    reauth,
                    false,
                    prompt
                )
            )
        }

        /**
         * Starts a network account-info query at most once per distinct ConsumerAccountID.
         * Otherwise it copies the profile from the ID token's claims. Any throwable, such as a
         * parse failure, is printed and swallowed, so nothing is cached in that case.
         */
        @JvmStatic
        fun queryAccountInfo() {
            try {
                val token = loadAuthState().idToken
                if (!token.isNullOrEmpty()) {
                    val prevCaid = prefs.decodeString("previous_acc_info_req_caid", null)
                    val newCaid = IdToken.parse(token).claims?.get("ConsumerAccountID")?.toString()
                    // Example: stored "A" and token "A" skip the query and cache from claims.
                    // Stored "A" and token "B", or either one empty, store the new ID and start
                    // the query.
                    if (prevCaid.isNullOrEmpty() || newCaid.isNullOrEmpty() || prevCaid != newCaid) {
                        // The ID is recorded before the query starts, so a second call with the
                        // same token goes straight to cacheUserProfile.
                        prefs.encode(
                            "previous_acc_info_req_caid",
                            newCaid
                        )
                        queryAccountJobs.add(NetworkJobManager.getInstance(AppContextHolder.context).startQueryAccountInfo(token))
                        return
                    }
                }
                // Reached when there is no token or the account ID is unchanged; passing true lets
                // a pending logout be cleared.
                cacheUserProfile(true)
            } catch (ignore: Throwable) {ignore.printStackTrace()}
        }

        /**
         * "sign_in" first runs the end-session flow and registers an AuthIntentBuilder as its
         * completer. Every other auth type launches the handler activity directly with action
         * "a_auth" and the given extras.
         */
        @JvmStatic
        @JvmOverloads
        fun startAuthActivity(
            activity: Context,
            intent: Intent? = null,
            requestCode: Int = -1,
            inputAk: String? = null,
            authType: String = "sign_in",
            forcePrefill: String? = null,
            prefillSignedCaid: String? = null
        ) {
            if (authType == "sign_in") {
                startEndSession(
                    activity,
                    "k_end_session_cb_caller_id",
                    AuthIntentBuilder(
                        requestCode,
                        activity,
                        intent,
                        inputAk,
                        forcePrefill,
                        prefillSignedCaid,
                        authType,
                        false
                    )
                )
            } else {
                val i = Intent(activity, AppAuthHandleActivity::class.java)
                i.putExtra("flag_action", "a_auth")
                intent?.let {
                    i.putExtra(
                        "k_next_page_intent",
                        intent
                    )
                }
                // The default of -1, and also 0, leave the request-code extra out; only positive
                // codes are forwarded.
                if (requestCode > 0) {
                    i.putExtra(
                        "k_next_page_intent_req",
                        requestCode
                    )
                }
                // Empty strings are left out, so the handler sees an empty value the same as an
                // absent one.
                if (!inputAk.isNullOrEmpty()) {
                    i.putExtra("k_input_ak", inputAk)
                }
                if (!forcePrefill.isNullOrEmpty()) {
                    i.putExtra("k_force_prefill", forcePrefill)
                }
                if (!prefillSignedCaid.isNullOrEmpty()) {
                    i.putExtra("k_prefill_signed_caid", prefillSignedCaid)
                }
                i.putExtra("k_auth_type", authType)
                activity.startActivity(i)
            }
        }

        /**
         * Removing a caller ID that was never registered does nothing; calling this when a caller
         * is done stops the maps from holding its callbacks.
         */
        @JvmStatic
        fun removeCallbacks(callerId: String) {
            stateCallbacks.remove(callerId)
            accessTokenCallbacks.remove(callerId)
            refreshCallbacks.remove(callerId)
            configCallbacks.remove(callerId)
            verifyCallbacks.remove(callerId)
            endSessionCallbacks.remove(callerId)
        }

        /**
         * Fetch auth config.
         */
        @JvmStatic
        fun fetchAuthConfig(callback: (AuthConfig?) -> Any?) {
            Utils.logNoticeTagged("AppAuth", "getAuthConfig start")
            // After the first successful fetch, later calls invoke the callback at once with the
            // cached value. Two calls made before the first fetch completes each start their own
            // fetch.
            if (authConfig != null) {
                Utils.logNoticeTagged("AppAuth", "authConfig is not null")
                callback.invoke(authConfig!!)
            } else {
                Utils.logNoticeTagged("AppAuth", "authConfig is null")
                AuthConfig.fetchFromIssuer(Uri.parse(ServiceConfig.AUTH_ISSUER_URL)) { config, _ ->
                    // Only a fetched configuration is cached. A failed fetch hands on null, which
                    // each caller takes as the failure.
                    if (config != null) {
                        authConfig = config
                    }
                    callback.invoke(config)
                }
            }
        }

        /**
         * Registers the completer before launching, so the handler activity can look it up by the
         * caller ID carried in the "k_end_session_cb_caller_id" extra.
         */
        @JvmStatic
        fun startEndSession(
            activity: Context,
            callerId: String,
            completer: Function2<Any?, Any?, Unit>
        ) {
            // An existing completer for the same caller ID is replaced.
            endSessionCallbacks[callerId] = completer
            val intent = Intent(activity, AppAuthHandleActivity::class.java)
            if (activity !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra(
                "flag_action",
                "a_end_session"
            )
            intent.putExtra(
                "k_end_session_cb_caller_id",
                callerId
            )
            activity.startActivity(intent)
        }

        /**
         * Registers the callback, then launches the handler with action "a_verify_auth_wv" and
         * auth type "re_auth". The finish and allow-list flags are carried as extras.
         */
        @JvmStatic
        fun launchVerifyAuth(
            activity: Context,
            callerId: String,
            finishAfterVerifyDone: Boolean,
            applyAllowList: Boolean,
            finalCallback: Callback?
        ) {
            verifyCallbacks[callerId] = finalCallback
            val intent =
                Intent(activity, AppAuthHandleActivity::class.java)
            if (activity !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra(
                "flag_action",
                "a_verify_auth_wv"
            )
            intent.putExtra(
                "k_verify_cb_caller_id",
                callerId
            )
            intent.putExtra(
                "k_finish_after_verify_done",
                finishAfterVerifyDone
            )
            intent.putExtra(
                "k_apply_allow_list",
                applyAllowList
            )
            intent.putExtra("k_auth_type", "re_auth")
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(intent)
        }

        /**
         * Refresh token for caller or only refresh token.
         */
        @JvmStatic
        @JvmOverloads
        fun refreshAccessToken(caller: String?, callback: Function2<String?, String?, Unit>) {
            // For a null or empty caller nothing is registered, and the result goes to the given
            // callback directly.
            if (!caller.isNullOrEmpty()) {
                refreshCallbacks[caller] = callback
            }
            val refreshToken = loadAuthState().refreshToken
            if (refreshToken.isNullOrEmpty()) {
                // A non-empty caller was just registered above, so in that case the else branch
                // runs and reaches the same callback through the map.
                if (caller.isNullOrEmpty() || !refreshCallbacks.containsKey(caller)) {
                    callback.invoke(
                        null,
                        "no refreshToken found."
                    )
                } else {
                    refreshCallbacks[caller]?.invoke(null, "no refreshToken found.")
                }
            } else {
                if (authService == null) {
                    authService = WebViewAuthorizationService(AppContextHolder.context!!)
                }
                // The refresh request is built from the auth state, so a state with no
                // authorization response is first given one built from the cached configuration.
                if (loadAuthState().lastAuthorizationResponse == null) {
                    if (authConfig == null) {
                        // Without a configuration, this returns without refreshing; the caller and
                        // callback are handed on with the fetch.
                        fetchAuthConfig(c_2(11, caller, callback))
                        return
                    }
                    // Build an authorization response from the cached config and the app redirect URI.
                    val authState = loadAuthState()
                    authState.update(
                        AuthResponse.Builder(
                            AuthRequest2.Builder(authConfig!!, "YOUR_CLIENT_ID", ResponseTypeValues.CODE,
                                Uri.parse("com.example.app://auth/callback")).build()
                        ).build(), null
                    )
                }
                performTokenRefresh(caller, callback)
            }
        }

        /**
         * Returns the ConsumerAccountID claim of the stored ID token. It returns "" when there is
         * no token, the token cannot be parsed, the claim is missing, or any exception is thrown.
         */
        @JvmStatic
        fun getAccountId(): String {
            try {
                val storedIdToken = loadAuthState().idToken
                val cacToken = if (storedIdToken != null) {
                    try {
                        IdToken.parse(storedIdToken)
                    } catch (e: JSONException) {
                        null
                    } catch (e: IdTokenException) {
                        null
                    }
                } else {
                    null
                }
                val cacAccId = cacToken?.claims?.get("ConsumerAccountID")?.toString()
                if (cacAccId != null) {
                    return cacAccId
                }
                val idToken =
                    IdToken.parse(loadAuthState().idToken)

                return idToken.claims!!["ConsumerAccountID"]?.toString() ?: ""
            } catch (e: Exception) {
            }
            return ""
        }

        /**
         * Same lookup as getAccountId, but for the "Signature" claim, with "" on any failure.
         */
        @JvmStatic
        fun getSignature(): String {
            try {
                val storedIdToken = loadAuthState().idToken
                val cacToken = if (storedIdToken != null) {
                    try {
                        IdToken.parse(storedIdToken)
                    } catch (e: JSONException) {
                        null
                    } catch (e: IdTokenException) {
                        null
                    }
                } else {
                    null
                }
                val cacSig = cacToken?.claims?.get("Signature")?.toString()
                if (cacSig != null) {
                    return cacSig
                }
                val idToken =
                    IdToken.parse(loadAuthState().idToken)

                return idToken.claims!!["Signature"]?.toString() ?: ""
            } catch (ignore: Exception) {
            }
            return ""
        }

        /**
         * Example: claims 12345 and abc give "12345.abc", and a missing signature gives "12345.".
         * It returns null only when no token is stored. Parse errors are not caught here and reach
         * the caller.
         */
        @JvmStatic
        fun getStoredAccountKey(): String? {
            val token = loadAuthState().idToken
            return if (!token.isNullOrEmpty()) {
                val claims =
                    IdToken.parse(token).claims!!
                val signature = claims["Signature"] ?: ""
                val account =
                    claims["ConsumerAccountID"] ?: ""
                "${account}.${signature}"
            }else {
                null
            }
        }

        /**
         * Register access token callback for caller.
         */
        @JvmStatic
        fun registerAccessTokenCallback(
            caller: String,
            accessToken: String,
            callback: AccessTokenCallback?
        ) {
            // Stores the callback, makes sure the service exists, then passes the caller and
            // access token on with the configuration lookup.
            accessTokenCallbacks[caller] = callback
            if (authService == null) {
                authService = WebViewAuthorizationService(AppContextHolder.context!!)
            }
            fetchAuthConfig(c_2(10, caller, accessToken))
        }

        /**
         * Copies the FirstName, LastName and email claims into prefs, each only when non-empty, so
         * a value stored earlier survives an absent claim. Only JSON and ID-token parse errors are
         * caught; with no parsable token, nothing is written.
         */
        @JvmStatic
        fun cacheUserProfile(one: Boolean) {
            val storedIdToken = loadAuthState().idToken
            val idToken = if (storedIdToken != null) {
                try {
                    IdToken.parse(storedIdToken)
                } catch (e: JSONException) {
                    null
                } catch (e: IdTokenException) {
                    null
                }
            } else {
                null
            }
            if (idToken != null &&
                idToken.claims?.get("FirstName")?.toString()?.isNotEmpty() == true
            ) {
                prefs.encode(
                    "first_name",
                    idToken.claims!!["FirstName"].toString()
                )
            }
            if (idToken != null &&
                idToken.claims?.get("LastName")?.toString()?.isNotEmpty() == true
            ) {
                prefs.encode(
                    "last_name",
                    idToken.claims!!["LastName"].toString()
                )
            }
            if (idToken != null &&
                idToken.claims?.get("email")?.toString()?.isNotEmpty() == true
            ) {
                prefs.encode(
                    "account_name",
                    idToken.claims!!["email"].toString()
                )
            }
            // A pending logout is settled only on calls made with true, such as those from
            // queryAccountInfo.
            if (pendingLogout && one) {
                pendingLogout = false
                ConfigUtils.setAccountName(app.util.getAccountName())
            }
        }

        /**
         * Stores the whole state as JSON under stateJson, which loadAuthState reads back. The log
         * records only whether an ID token is present, not the token itself.
         */
        @JvmStatic
        fun saveAuthState(authState: AuthEvent) {
            Utils.logNoticeTagged("OIDC-Authorization", "save state")
            val idToken = authState.idToken
            Utils.logNoticeTagged("OIDC-Authorization", "save state id token: ${if (idToken == null) "null" else "present"}")
            prefs.encode(
                "stateJson",
                authState.jsonSerializeString()
            )
            // RegisterSagaEvent is posted on every save until the saga prefs report
            // registered_saga as true.
            if (!SagaPrefs.mmkv.getBoolean("registered_saga", false)) {
                EventBus.getDefault().post(RegisterSagaEvent())
            }
        }

        /**
         * With nothing stored, this returns a new empty AuthState whose token getters give null. A
         * malformed stored string makes jsonDeserialize throw, and this method does not catch it.
         */
        @JvmStatic
        fun loadAuthState(): AuthEvent {
            val jsonString = prefs.decodeString("stateJson", null)
            val out = if (jsonString != null) AuthEvent.jsonDeserialize(jsonString) else AuthEvent()
            return out
        }

        /**
         * Parses the argument as an ID token and returns its ConsumerAccountID. It returns null
         * for empty claims, a missing claim, or any exception, including null input.
         */
        @JvmStatic
        fun getAccountIdFromJson(json: String?): String? {
            return try {
                IdToken.parse(json)
                    .takeIf {
                        !it.claims.isNullOrEmpty()
                    }
                    ?.claims
                    ?.get("ConsumerAccountID")
                    ?.toString()
            } catch (ignore: Exception) {
                null
            }
        }

        /**
         * Launched with startActivityForResult and request code 0; it carries the caller ID, the
         * access token and an SSO flag.
         */
        @JvmStatic
        fun signInWithAccessToken(activity: TrackedActivity, caller: String, prefillAK: String) {
            val intent = Intent(activity, AppAuthHandleActivity::class.java)
            intent.putExtra("k_cb_caller_id", caller)
            intent.putExtra("k_access_token", prefillAK)
            intent.putExtra("k_is_sso", true)
            intent.putExtra(
                "flag_action",
                "a_sign_in_access_token"
            )
            activity.startActivityForResult(intent, 0)
        }

        /**
         * The updated state is saved even when the response carries an exception. Afterwards the
         * ID token and the exception are handed to CallbackDispatcher with the caller and
         * callback.
         */
        @JvmStatic
        fun performTokenRefresh(caller: String?, callback: Function2<String?, String?, Unit>) {
            try {
                val authState = loadAuthState()
                authService!!.performTokenRequest(authState.createTokenRefreshRequest()) { response, ex ->
                    authState.update(response, ex)
                    saveAuthState(authState)
                    CallbackDispatcher(caller, callback).dispatch(authState.idToken, ex)
                }
            } catch (ignore: Throwable) {
                ignore.printStackTrace()
                callback.invoke(loadAuthState().idToken, null)
            }
        }

        /**
         * True only for the partner channels "partner_onboard" and "cht".
         */
        @JvmStatic
        fun isPartnerOnboardOrCht(): Boolean =
            AppPrefs.getPartnerChannel() == "partner_onboard" || AppPrefs.getPartnerChannel() == "cht"

        /**
         * Example: forced traditional auth gives false, and so does a hashed-password flag.
         * Otherwise, with the old-portal flag false the result is true, and with it true the
         * result is true only under NSS.
         */
        @JvmStatic
        fun isOidcEnabled(): Boolean {
            if (ABTest.forceTraditionalAuth()) {
                return false
            }
            val hasHashedP = prefs.decodeBool(
                "is_hashed_pwd_ext_previous",
                false
            )
            val signInWithOP =
                prefs.decodeBool(
                    "sign_in_with_old_portal",
                    false
                )
            Utils.logNoticeTagged(
                "isOIDC?",
                "hasHashedP?$hasHashedP, signInWithOP?:$signInWithOP, nss:${NssStatus.isNss()}"
            )
            return !hasHashedP &&
                    (!signInWithOP || NssStatus.isNss())
        }

        /**
         * Uses the same "account.signature" format as getStoredAccountKey, but a missing claim
         * prints as "null", for example "12345.null". Empty input, a parse failure or null claims
         * give null.
         */
        @JvmStatic
        fun buildAccountKey(idToken: String?): String? {
            if (idToken.isNullOrEmpty()) {
                return null
            }
            val parsed: IdToken
            try {
                parsed = IdToken.parse(idToken)
            } catch (ignore: Throwable) {
                ignore.printStackTrace()
                return null
            }
            val claims = parsed.claims
            try {
                return "${claims!!["ConsumerAccountID"]}.${claims["Signature"]}"
            } catch (ignore: Throwable) {
                ignore.printStackTrace()
            }
            return null
        }
    }
}
