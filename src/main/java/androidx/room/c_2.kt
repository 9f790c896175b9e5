/*
 * Runs one of several callbacks chosen by caseId. The fields captured and payload hold whatever
 * that callback needs, and p, the argument it is invoked with, carries the result it reacts to.
 * invoke casts p to the type its case expects. It then either handles p inline (a purchase intent,
 * a registration-id result) or passes it to handleList or handleAuthConfig, which switch on caseId
 * again. handleList covers purchase recovery and the introductory-price check, and
 * handleAuthConfig covers ending a session, exchanging a token and refreshing one. The runtime
 * types of the fields depend on caseId, so an instance built with the wrong kinds fails with a
 * ClassCastException when invoked.
 */
package androidx.room

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.Utils
import app.auth.AppAuthUtils
import app.auth.ExchangeCallback
import app.result.ParsedCode
import billing2.BillingDataStore
import billing2.BillingManager
import com.android.billingclient.api.Purchase
import com.pelsavio.tmmssuite.consumer.main.ui.PurchasePresenter
import com.pelsavio.tmmssuite.service.PreferenceHelper
import com.pelsavio.tmmssuite.service2.entity.RegDestinationIdResult
import com.pelsavio.tmmssuite.sso.AppAuthHandleActivity
import events.CoroutineScopes
import events.EventBus
import events.RegistrationSucceededEvent
import kotlin.jvm.internal.Lambda
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationManagementActivity
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.AuthorizationService.TokenResponseCallback as TokenCallback
import net.openid.appauth.AuthorizationServiceConfiguration as ServiceConfig
import net.openid.appauth.EndSessionRequest
import net.openid.appauth.ResponseTypeValues
import net.openid.appauth.TokenRequest

// caseId selects which of the captured callbacks this instance runs
class c_2(@JvmField val caseId: Int, @JvmField val captured: Any?, @JvmField val payload: Any?) :
    Lambda<Unit>(1), Function1<Any?, Unit> {
    /**
     * Takes payload first, then the id and a string capture, and reorders them for the primary
     * constructor, so instances made this way always have a String or null in captured.
     */
    constructor(payload: Any?, capture0: Int, capture1: String?) : this(capture0, capture1, payload)

    override fun invoke(p: Any?) {
        // Cases 9, 10 and any unlisted id go to handleAuthConfig. Cases 2 and 3 go to
        // handleList. (Cases 5 and 6 were the debug scan-test screen's result lists and 7 a
        // package-removed clean-up; nothing in the program creates them, and they are left out.)
        when (caseId) {
            9 -> {
                handleAuthConfig(authConfig = p as ServiceConfig?)
                return
            }
            10 -> {
                handleAuthConfig(authConfig = p as ServiceConfig?)
                return
            }
            2 -> {
                handleList(p as List<*>)
                return
            }
            3 -> {
                handleList(p as List<*>)
                return
            }
            4 -> {
                // The Boolean is cast but never read: the captured presenter handles the saved
                // intent whatever its value, and a non-Boolean p throws.
                p as Boolean
                (captured as PurchasePresenter).handleIntent(payload as Intent)
                return
            }
            8 -> {
                // For case 8, captured is the registration id being confirmed and payload the
                // PreferenceHelper that stores it.
                val result = p as RegDestinationIdResult
                val detail = result.detail
                // Success needs a non-null detail whose code is exactly the string "200"; a null
                // detail or any other code, such as "500", takes the failure branch and nothing is
                // saved.
                if ((if (detail != null) detail.code else null) == "200") {
                    val preferences = payload as PreferenceHelper
                    // The captured string is stored as the registration id.
                    preferences.setGcmRegistrationID(captured as String)
                    EventBus.post(CoroutineScopes.getEventBus(), RegistrationSucceededEvent())
                } else {
                    val bus = CoroutineScopes.getEventBus()
                    // A missing detail is reported as "null response", so the failure event always
                    // carries a message (ParsedCode makes it code -1).
                    val code = result.detail?.code ?: "null response"
                    EventBus.post(bus, ParsedCode(code))
                }
                return
            }
            else -> {
                handleAuthConfig(authConfig = p as ServiceConfig?)
                return
            }
        }
    }

    /**
     * Reached from invoke only for cases 2 and 3; any other caseId matches neither branch and does
     * nothing.
     */
    fun handleList(list: List<*>) {
        when (caseId) {
            // For case 2, list holds Purchase objects, captured is a caller label used only in the
            // log text, and payload is a collection of order ids still being processed.
            2 -> {
                for (item in list) {
                    val purchase = item as Purchase
                    // Only purchased ones (state 1) are examined; pending ones are skipped.
                    if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) {
                        continue
                    }
                    if (!purchase.isAcknowledged) {
                        Utils.logNoticeTagged(
                            "BillingManager",
                            "start recover ${purchase.orderId} -> not acknowledged, from " + captured as String
                        )
                        BillingManager.sendLicenseToWse(purchase)
                        // Skips the order-id check, so an unacknowledged purchase whose id is also
                        // in the payload collection is sent once, not twice.
                        continue
                    }
                    // Acknowledged purchases are recovered only if their order id is in the
                    // payload collection.
                    if ((payload as Iterable<*>).contains(purchase.orderId)) {
                        Utils.logNoticeTagged(
                            "BillingManager",
                            "start recover ${purchase.orderId} -> in processing list, from " + captured as String
                        )
                        BillingManager.sendLicenseToWse(purchase)
                    }
                }
            }
            // For case 3, list holds entries from purchase history, captured is the sku to look
            // for, and payload is a callback given true when the intro price may be offered; no
            // branch calls it with false, so a failed check only logs.
            3 -> {
                // A forced flag overrides every other check, so the callback fires even if the sku
                // was already bought.
                if (BillingDataStore.isIntroEnabledByForce()) {
                    Utils.logNoticeTagged("Intro_Pr_Pop_Check", "ck sku of itp availability: OK, VALID")
                    (payload as Function1<Any?, Any?>).invoke(true)
                    return
                }
                // A stored purchase flag ends the check before the history list is looked at.
                if (BillingDataStore.storage.getBoolean("isIntroPriceBought", false)) {
                    Utils.logNoticeTagged("Intro_Pr_Pop_Check", "ck sku of itp availability: FAILED, sku in purchase history.")
                    return
                }
                // Example: with captured "sku_a" and list ["sku_b"], the sku is absent, so the
                // else branch runs and the callback gets true.
                if (list.contains(captured as String)) {
                    Utils.logNoticeTagged("Intro_Pr_Pop_Check", "ck sku of itp availability: FAILED, sku in purchase history.")
                } else {
                    Utils.logNoticeTagged("Intro_Pr_Pop_Check", "ck sku of itp availability: OK, VALID")
                    (payload as Function1<Any?, Any?>).invoke(true)
                }
            }
        }
    }

    /**
     * Uses the same id rule as invoke, so every id other than 9 and 10 runs the refresh branch.
     */
    fun handleAuthConfig(authConfig: ServiceConfig?) {
        when (caseId) {
            9 -> {
                // Case 9 ends the session: payload is the AppAuthHandleActivity that launches the
                // logout flow, captured is the caller id, and a null config does nothing.
                if (authConfig != null) {
                    Utils.logNoticeTagged(
                        "AppAuth",
                        "start endIntent, idToken: " +
                            (if (AppAuthUtils.loadAuthState().idToken != null) "<redacted>" else "null")
                    )
                    val builder = EndSessionRequest.Builder(authConfig)
                    // Read again from the saved auth state; when it is null the check below is
                    // skipped and null is passed as the hint.
                    val idToken = AppAuthUtils.loadAuthState().idToken
                    if (idToken != null) {
                        com.google.gson.internal.n_2.m(idToken, "idTokenHint must not be empty")
                    }
                    builder.setIdTokenHint(idToken)
                    builder.setPostLogoutRedirectUri(Uri.parse("com.example.securitysuite://auth/callback"))
                    val request = builder.build()
                    var intent: Intent? = null
                    // The service is made on first use (nothing else may have made it yet).
                    val service = AppAuthUtils.authService ?: androidx.emoji2.text.WebViewAuthorizationService((payload as AppAuthHandleActivity).applicationContext).also { AppAuthUtils.authService = it }
                    if (service != null) {
                        val intent1 = service.j(request, service.createCustomTabsIntentBuilder().build(), false, null, false)
                        // The end-session intent is wrapped for AuthorizationManagementActivity so
                        // the flow can be started for a result from the activity.
                        intent = AuthorizationManagementActivity.createStartForResultIntent(service.b as Context, request, intent1)
                    }
                    val activity = payload as AppAuthHandleActivity
                    val stringExtra = captured as String
                    // The caller id is stored on the activity's own intent, so it is still there
                    // when the result for request code 5044 comes back to that activity.
                    activity.intent.putExtra("k_end_session_cb_caller_id", stringExtra)
                    activity.startActivityForResult(intent!!, 5044)
                }
            }
            10 -> {
                // Case 10: with no config the exchange cannot start, so the callback registered
                // under the captured caller id, if there is one, gets a null response and an
                // AuthorizationException with code -1.
                if (authConfig == null) {
                    val callback = AppAuthUtils.accessTokenCallbacks.get(captured as String) as TokenCallback?
                    if (callback != null) {
                        callback.onTokenRequestCompleted(null, AuthorizationException(0, -1, null, null, null, null))
                    }
                } else {
                    // A token exchange (RFC 8693): the access token in hand is traded for the
                    // app's own tokens.
                    val newRequestBuilder = TokenRequest.Builder(authConfig, "YOUR_CLIENT_ID")
                        .setGrantType("urn:ietf:params:oauth:grant-type:token-exchange")
                    val subjectToken = payload as String?
                    if (subjectToken != null) {
                        com.google.gson.internal.n_2.m(subjectToken, "subject token cannot be empty if defined")
                    }
                    // subject_token_type is always sent, and subject_token only when payload holds
                    // a token, so a null payload yields a request carrying just the type.
                    val parameters = HashMap<String, String>()
                    parameters["subject_token_type"] = "urn:ietf:params:oauth:token-type:access_token"
                    if (subjectToken != null) {
                        parameters["subject_token"] = subjectToken
                    }
                    val request = newRequestBuilder.setAdditionalParameters(parameters).build()
                    // Unlike case 9, the service is not created here; if none exists yet, no
                    // request is sent and the caller's callback is not called.
                    val service = AppAuthUtils.authService
                    if (service != null) {
                        val callerId = captured as String
                        // The response goes to ExchangeCallback keyed by the captured caller id,
                        // which saves the new state and hands it to that caller's callback.
                        val responseHandler = ExchangeCallback(callerId, 0)
                        service.performTokenRequest(request, responseHandler)
                    }
                }
            }
            else -> {
                // The cached config (set by fetchAuthConfig) gives the refresh an authorization
                // response, as in AppAuthUtils.refreshAccessToken, before the token is refreshed.
                // A null config is reported through the payload callback as (null, "null auth
                // config.").
                if (authConfig != null) {
                    val redirectUri = Uri.parse("com.example.securitysuite://auth/callback")
                    // Updates the saved state with a response built from a fresh authorization
                    // request on this config; the null second argument records no exception.
                    AppAuthUtils.loadAuthState().update(
                        AuthorizationResponse.Builder(
                            AuthorizationRequest.Builder(authConfig, "YOUR_CLIENT_ID", ResponseTypeValues.CODE, redirectUri).build()
                        ).build(), null
                    )
                    // captured, which may be null, and the payload callback are passed unchanged
                    // to performTokenRefresh.
                    AppAuthUtils.performTokenRefresh(captured as String?, payload as Function2<String?, String?, Unit>)
                } else {
                    (payload as Function2<Any?, Any?, Unit>).invoke(null, "null auth config.")
                }
            }
        }
    }
}
