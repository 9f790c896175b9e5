/*
 * Runs OAuth authorization, account verification and end-session flows from a short-lived
 * activity. Each launch carries a "flag_action" extra, which onCreate and onNewIntent pass to
 * handleFlagAction. That method starts the OAuth flow, a job that turns an access token into an
 * auth key, or a verification coroutine. Results return to onActivityResult under request codes
 * 5043 (authorization), 5046 (verification) and 5044 (end session), which exchange the code
 * through the shared auth service, report failures, and run callbacks stored in AppAuthUtils maps
 * under caller IDs. Event-bus subscriptions, the broadcast receiver and the progress dialog last
 * until onDestroy.
 */
package com.pelsavio.tmmssuite.sso

import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.WindowManager
import androidx.emoji2.text.WebViewAuthorizationService
import app.AppContextHolder
import app.Utils
import app.auth.ActivityEventHandler
import app.auth.AppAuthUtils
import app.auth.CredentialUtils
import app.auth.ErrorInfo
import app.auth.ExchangeCallback
import app.auth.FinishEvent
import app.auth.PurchaseEvent
import app.auth.SignInEvent
import app.auth.TokenEvent
import app.auth.TokenRequestCallback
import app.auth.VerifyTokenCoroutine
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.consumer.main.ui.ExtendProtectionResultHandler
import com.pelsavio.tmmssuite.service.JobResult
import com.pelsavio.tmmssuite.service.NetworkJobManager
import com.pelsavio.tmmssuite.service.tc.TelemetryCollectionManager
import com.pelsavio.tmmssuite.tracker.FireBaseTracker
import com.pelsavio.tmmssuite.tracker.TrackedActivity
import app.config.AppUtils
import events.CoroutineScopes
import events.EventBus
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthState as AuthEvent
import net.openid.appauth.AuthorizationResponse as AuthResponse
import net.openid.appauth.EndSessionResponse
import org.json.JSONException
import org.json.JSONObject
import app.broadcast.BroadcastHelper
import app.ui2.TokenRunnable

/**
 * The activity is registered through TrackedActivity, and its own toString() is used as a callback
 * key when it is created and when it is destroyed.
 */
class AppAuthHandleActivity : TrackedActivity() {
    /**
     * Holds at most one dialog, because showProgress dismisses any existing dialog before it
     * builds a new one.
     */
    var progressDialog: ProgressDialog? = null

    /**
     * Job passed to every EventBus.subscribe call in onCreate, so cancelling it in onDestroy ends
     * all four subscriptions together.
     */
    val scope : CompletableJob = CoroutineScopes.newJob()

    /**
     * Records that a dialog should be visible, so onResume can rebuild the dialog that onPause
     * dismissed; only dismissProgress(true) clears it.
     */
    var progressShowing = false

    companion object {
        @JvmField
        var isRunning = false
    }

    /**
     * Does nothing when the intent is null, has no "flag_action" extra, or has an action that is
     * not listed here. Missing string extras pass on as null, except the auth type, which falls
     * back to "sign_in".
     */
    fun handleFlagAction(intent: Intent?) {
        when (intent?.getStringExtra("flag_action") ?: return) {
            "a_auth" -> {
                val inputAk = intent.getStringExtra("k_input_ak")
                val authType = intent.getStringExtra("k_auth_type") ?: "sign_in"
                val forcePrefill = intent.getStringExtra("k_force_prefill")
                val signedCAID = intent.getStringExtra("k_prefill_signed_caid")
                AppAuthUtils.launchOAuthFlow(
                    this, authType,
                    ak = inputAk, forcePrefill = forcePrefill, signedCAID = signedCAID)
            }

            "a_on_token_result" -> {
                // Keeps the job ID so authResultReceiver reacts only to broadcasts for this
                // request.
                jobId = NetworkJobManager.getInstance(this).startGetAuthKeyByAccessToken()
                CredentialUtils.updateAccount(AppContextHolder.context,
                    AppAuthUtils.getAccountId())
            }

            "a_verify_auth_wv" -> {
                val verifyId: String? = intent.getStringExtra("k_verify_cb_caller_id")
                val authType = intent.getStringExtra("k_auth_type") ?: "sign_in"
                val applyAllowList = intent.getBooleanExtra("k_apply_allow_list", false)
                val signedCAID = intent.getStringExtra("k_prefill_signed_caid")
                AppAuthUtils.launchOAuthFlow(
                    this, authType, true, true, verifyAccountId = verifyId,
                    applyAllowList = applyAllowList, signedCAID=signedCAID)
            }

            "a_on_verify_token_result" -> {
                CredentialUtils.updateAccount(AppContextHolder.context,
                    AppAuthUtils.getAccountId())

                // Reads the account stored before verification, so it can be compared with the
                // account the verification returned.
                val preVerifyAccount = AppAuthUtils.prefs.getString(
                    "account_before_verify", null)
                val verifiedAccount = intent.getStringExtra("f_verified_account")
                val verifyCallbackID = intent.getStringExtra("k_verify_cb_caller_id")
                Utils.logNoticeTagged("AppAuthHandle", "verify, p:$preVerifyAccount, v:$verifiedAccount")
                // The callback runs only when the intent names a non-empty caller ID that has a
                // registered callback; otherwise no verification result is reported.
                if(verifyCallbackID?.isNotEmpty()==true) {
                    AppAuthUtils.verifyCallbacks[verifyCallbackID]?.let {cb ->
                        val result = (preVerifyAccount?.isNotEmpty()?: false
                                && verifiedAccount?.isNotEmpty()?:false
                                && preVerifyAccount == verifiedAccount)
                        // Example: with "a" before and "a" after, the result is true with a null
                        // message and code 0; with "a" and "b", or when either is empty or null,
                        // the result is false with "not same account." and 51003.
                        cb.onVerifyResult(
                            this, result, preVerifyAccount,
                            verifiedAccount,
                            if (result)null else "not same account.",
                            if (result) 0 else 51003
                        )
                    }
                }

                // The verification coroutine runs on the main dispatcher when the caller asked to
                // finish afterwards or the two accounts differ. Two null accounts count as equal
                // here.
                if (intent.getBooleanExtra("k_finish_after_verify_done", false)
                    || (preVerifyAccount != verifiedAccount)) {

                    com.google.gson.internal.n_2.c().launch(Dispatchers.Main) {
                        VerifyTokenCoroutine(
                            preVerifyAccount = preVerifyAccount, postVerifyAccount= verifiedAccount,
                            this@AppAuthHandleActivity
                        ).invoke()
                    }
                }
            }

            "a_end_session" -> {
                val cbCallerID = intent.getStringExtra("k_end_session_cb_caller_id")
                Utils.logNoticeTagged("AppAuth", "endSessionInternal start")
                // Fetches the auth configuration before the end session starts; the caller ID from
                // the intent travels with that request.
                AppAuthUtils.fetchAuthConfig(androidx.room.c_2(this, 9, cbCallerID))
            }

            else -> {}
        }
    }

    /**
     * Request codes 5043 and 5046 carry authorization responses for the normal and the
     * verification flow, and 5044 returns from ending the session.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Utils.logSevereTagged("AppAuth", "onActivityResult : $requestCode")
        var response: AuthResponse? = null
        var ex: AuthorizationException?
        if (resultCode == RESULT_CANCELED && requestCode != 5043 && requestCode != 5046) {
            return
        }
        when(requestCode) {
            5043, 5046 -> {
                if (data != null) {
                    if (data.hasExtra("net.openid.appauth.AuthorizationResponse")) {
                        try {
                            // A response extra that is not valid JSON is rethrown as
                            // IllegalArgumentException; a missing extra leaves the response null.
                            response = AuthResponse.jsonDeserialize(
                                JSONObject(data.getStringExtra("net.openid.appauth.AuthorizationResponse"))
                            )
                        } catch (jsonEx: JSONException) {
                            throw java.lang.IllegalArgumentException(
                                "Intent contains malformed auth response",
                                jsonEx
                            )
                        }
                    }
                }
                if (data != null) {
                    ex = AuthorizationException.fromIntent(data)
                } else {
                    ex = null
                }

                // Success needs both a parsed response and no exception; every other case,
                // including a null data intent, takes the failure branch.
                if (ex == null && response != null) {
                    val isVerifyReq = (requestCode == 5046)
                    // These extras come from the activity's own intent. onNewIntent does not
                    // replace that intent, so they belong to the intent that created the activity.
                    val verifyCBId = intent.getStringExtra("k_verify_cb_caller_id")
                    val finishAfterDone =
                        intent.getBooleanExtra("k_finish_after_verify_done", false)
                    val inputAk = intent.getStringExtra("k_input_ak")
                    TelemetryCollectionManager.oauthSuccess()
                    Utils.logNoticeTagged("AppAuth", "User authentication completed successfully.")
                    if(!isVerifyReq) {
                        // Only the normal flow stores the new auth state, so a verification round
                        // does not overwrite the saved sign-in state.
                        AppAuthUtils.saveAuthState(AuthEvent(response, null))
                    }

                    val authService = AppAuthUtils.authService
                    authService?.let { service ->
                        // The authorization-code exchange request is built from the authorization
                        // response. Nothing is exchanged when authService is null, and in that
                        // case no callback or next page follows either.
                        service.performTokenRequest(response.createTokenExchangeRequest(), TokenRequestCallback(
                            this@AppAuthHandleActivity,
                            inputAk,
                            verifyCBId,
                            isVerifyReq,
                            finishAfterDone))
                    }
                } else {
                    // The tracked failure type tells the two flows apart: "auth_code" for 5043 and
                    // "auth_code_v" for 5046.
                    if (requestCode == 5043) {
                        FireBaseTracker.getInstance(AppContextHolder.context)
                            .trackOIDCFailure("auth_code", ex)
                    } else {
                        FireBaseTracker.getInstance(AppContextHolder.context)
                            .trackOIDCFailure("auth_code_v", ex)
                    }
                    val errDesc = ex?.errorDescription
                    // A user cancellation is not reported as an exception. A null exception has a
                    // null description, so it is still reported.
                    if (ex?.errorDescription != "User cancelled flow") {
                        // Example: exception code 2 gives 30002; a null exception gives 30000.
                        val errorCode = 30000 + (ex?.code ?: 0)
                        FireBaseTracker.trackNonFetalException(Exception(
                            "Login Failure",
                            Throwable("Login Error Code:$errorCode")))
                    }
                    if (requestCode == 5046) {
                        val verifyCBId = intent.getStringExtra("k_verify_cb_caller_id")
                        if(verifyCBId?.isNotEmpty() == true) {
                            AppAuthUtils.verifyCallbacks[verifyCBId]?.apply {
                                // A cancelled verification reports 51001; any other failure
                                // reports 51005 with the error description, or "null response"
                                // when there is none.
                                onVerifyResult (
                                    this@AppAuthHandleActivity, false,
                                    AppAuthUtils.prefs.getString("account_before_verify", null),
                                    null, errDesc?:"null response",
                                    if(ex?.errorDescription == "User cancelled flow") 51001
                                    else 51005
                                )
                            }
                        }
                    } else {
                        // When authorization fails, the stored auth state is replaced with an
                        // empty AuthState before the access token is refreshed.
                        AppAuthUtils.saveAuthState(AuthEvent())
                        AppAuthUtils.refreshAccessToken(
                            null, ExtendProtectionResultHandler(AppContextHolder.context, 1) as Function2<String?, String?, Unit>)
                    }
                    // Flag 2 with finish false posts no event; the next page still opens, and then
                    // this activity finishes.
                    launchNextPage(2, false)
                }
            }


            5044 -> {
                Utils.logNoticeTagged("AppAuth", "end session back")
                // A result without the response extra has no response; a malformed one throws.
                val resp: EndSessionResponse? = if (data != null) EndSessionResponse.fromIntent(data) else null
                // The exception is read whether or not a response exists, so both values reach the
                // callbacks.
                ex = if (data != null) AuthorizationException.fromIntent(data) else null
                Utils.logNoticeTagged("AppAuth","end session ex is null? ${ex==null}")
                if(ex!=null) {
                    FireBaseTracker.getInstance(AppContextHolder.context)
                        .trackOIDCFailure("end_session", ex)
                }
                val map = AppAuthUtils.endSessionCallbacks
                // This looks up a fixed key, invokes its callback with the exception and the
                // response, and removes the entry before returning, so the callback cannot run a
                // second time.
                if(map.containsKey("k_end_session_cb_caller_id")) {
                    map["k_end_session_cb_caller_id"]?.invoke(ex, resp)
                    map.remove("k_end_session_cb_caller_id")
                    return
                }
                // A clean end session clears the stored auth state and refreshes the token; an
                // error closes the activity.
                if(ex == null) {
                    AppAuthUtils.saveAuthState(AuthEvent())
                    AppAuthUtils.refreshAccessToken(
                        null, ExtendProtectionResultHandler(
                            AppContextHolder.context, 1) as Function2<String?, String?, Unit>)
                } else {
                    finish()
                }

                // Also invokes the callback stored under the caller ID from the launch intent,
                // when that ID is non-empty. The entry is not removed here.
                val cbId = intent.getStringExtra("k_end_session_cb_caller_id")
                if(cbId?.isNotEmpty() == true) {
                    map[intent.getStringExtra("k_end_session_cb_caller_id")]?.invoke(ex, resp)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_auth_handle)

        // Listens for both the success and the error broadcast of the auth-key job, which is
        // started under "a_on_token_result".
        BroadcastHelper.registerReceiver(this, authResultReceiver,
            IntentFilter().apply {
                addAction("com.pelsavio.GetAuthKeyByAccessTokenRequest.succ")
                addAction("com.pelsavio.GetAuthKeyByAccessTokenRequest.erro")
            })

        // The integer passed to each ActivityEventHandler selects the handler for one event type:
        // token, sign-in, error or purchase.
        EventBus.subscribe(CoroutineScopes.getEventBus(),
            scope, eventType = TokenEvent::class.java, handler = ActivityEventHandler(this, 0)
        )
        EventBus.subscribe(
            CoroutineScopes.getEventBus(),
            scope,
            eventType = SignInEvent::class.java, handler = ActivityEventHandler(this, 1)
        )
        EventBus.subscribe(
            CoroutineScopes.getEventBus(),
            scope,
            eventType = ErrorInfo::class.java, handler = ActivityEventHandler(this, 2)
        )
        EventBus.subscribe(
            CoroutineScopes.getEventBus(),
            scope,
            eventType = PurchaseEvent::class.java,
            handler = ActivityEventHandler(this, 3)
        )

        val flagAction = intent.getStringExtra("flag_action")
        Utils.logInfo(
            if (TextUtils.isEmpty(flagAction)) "Create AppAuthHandleActivity with empty flag action"
            else "Create AppAuthHandleActivity with flag action $flagAction")

        // Flows that open a browser or fetch configuration show the progress dialog first.
        // Token-result actions reuse the flow already running. An unknown or missing action closes
        // the activity at once.
        when (flagAction) {
            "a_auth", "a_verify_auth_wv", "a_end_session" -> {
                showProgress(false)
                handleFlagAction(intent)
            }

            "a_on_token_result", "a_on_verify_token_result" -> handleFlagAction(intent)

            "a_sign_in_access_token" -> {
                val cbCallerID = intent.getStringExtra("k_cb_caller_id")
                val accessToken = intent.getStringExtra("k_access_token")
                val isSSO = intent.getBooleanExtra("k_is_sso", false)
                showProgress(false)
                // No request is made when the caller ID or the access token is missing or empty.
                if(cbCallerID?.isNotEmpty() == true && accessToken?.isNotEmpty() == true) {
                    // The activity's own toString() is used as the callback key, so onDestroy can
                    // remove the same entry through removeCallbacks(toString()).
                    val callbackID = toString()
                    if(isSSO) {
                        val tokenRunnable = TokenRunnable(
                            this@AppAuthHandleActivity, accessToken, 2)
                        AppAuthUtils.accessTokenCallbacks[callbackID] = tokenRunnable
                        // Creates the shared authorization service on first use. This needs a
                        // non-null application context, or the non-null assertion throws.
                        if (AppAuthUtils.authService == null) {
                            AppAuthUtils.authService = WebViewAuthorizationService(
                                AppContextHolder.context!!
                            )
                        }
                        AppAuthUtils.fetchAuthConfig(androidx.room.c_2(10, callbackID, accessToken))
                    } else {
                        AppAuthUtils.registerAccessTokenCallback(
                            callbackID, accessToken,
                            ExchangeCallback(this@AppAuthHandleActivity, 1)
                        )
                    }
                }
            }

            else -> finish()
        }
        // Set after every branch, including one that finishes the activity, and cleared again in
        // onDestroy.
        AppAuthUtils.configFetched = true
    }

    override fun onDestroy() {
        super.onDestroy()
        AppAuthUtils.configFetched = false
        AppUtils.unregisterReceiver(this, authResultReceiver)
        // Passing true also clears progressShowing, so nothing tries to show the dialog again.
        dismissProgress(true)
        CoroutineScopes.cancel(scope)
        AppAuthUtils.removeCallbacks(toString())
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Routes a flag action delivered to a running instance, which covers the token-result
        // actions that follow a browser round.
        handleFlagAction(intent)
    }

    /**
     * Opens the page named in the launch intent, using the given request code only when it is
     * greater than zero. The default of -1 means a plain start. Without that page, the pending
     * intent is started once and then cleared.
     */
    fun launchNextPage(flag: Int, finish: Boolean) {
        val nextIntent = intent.getParcelableExtra<Intent>("k_next_page_intent")
        val nextIntentReq = intent.getIntExtra("k_next_page_intent_req", -1)
        if(nextIntent!=null) {
            if(nextIntentReq>0) {
                startActivityForResult(nextIntent, nextIntentReq)
            } else {
                startActivity(nextIntent)
            }
        } else {
            AppAuthUtils.pendingIntent?.apply {
                startActivity(this)
                AppAuthUtils.pendingIntent = null
            }
        }
        // Only flag 0 posts a PurchaseEvent; a finish value of true also posts a FinishEvent. The
        // activity finishes in every case.
        if (flag == 0) {
            EventBus.post(CoroutineScopes.getEventBus(),
                PurchaseEvent())
        }
        if(finish) {
            EventBus.post(CoroutineScopes.getEventBus(),FinishEvent())
        }
        finish()
    }

    /**
     * Always builds a new non-cancellable, dimmed dialog. Errors, for example when the window is
     * already gone, are printed and not rethrown.
     */
    fun showProgress(cancellable: Boolean) {
        try {
            if (progressDialog != null) {
                progressDialog!!.dismiss()
                progressDialog = null
            }
            progressDialog = ProgressDialog(this)
            progressDialog!!.setMessage(getString(R.string.wait))
            progressDialog!!.isIndeterminate = true
            progressDialog!!.setCancelable(false)
            progressDialog!!.setOnCancelListener(null)
            progressDialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            progressDialog!!.window?.setDimAmount(0.5f)
            progressDialog!!.show()
            progressShowing = true
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Passing false keeps progressShowing set, so the dialog reappears in onResume.
     */
    fun dismissProgress(destroy: Boolean) {
        try {
            progressDialog?.dismiss()
            progressDialog = null
            if (destroy) {
                progressShowing = false
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
        // Rebuilds the dialog that onPause dismissed, if one should still be visible.
        if (progressShowing) {
            showProgress(false)
        }
    }


    override fun onPause() {
        super.onPause()
        // Dismisses the dialog while paused but remembers that it was visible.
        dismissProgress(false)
    }

    /**
     * Null until the auth-key job starts, so the receiver ignores every broadcast before then.
     */
    var jobId:String? = null
    val authResultReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            try {
                val result = JobResult.getJobResult(intent?.extras)
                // only response to the request made by this activity
                if(jobId?.isNotEmpty() != true || result?.jobID != jobId) {
                    return
                }

                // Reports the outcome to telemetry; any other action is ignored, and exceptions
                // are printed.
                if (intent?.action == "com.pelsavio.GetAuthKeyByAccessTokenRequest.succ") {
                    TelemetryCollectionManager.ssoComplete()
                } else if (intent?.action == "com.pelsavio.GetAuthKeyByAccessTokenRequest.erro") {
                    TelemetryCollectionManager.ssoFail()
                }
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
    }
}
