/*
 * Keeps the app's OpenID Connect sign-in state in an MMKV store and drives sign-in,
 * re-authentication, verification, token exchange, token refresh and end-session through
 * AppAuthHandleActivity and the g_2 service. Most public entry points start that activity with a
 * "flag_action" extra, or register a callback under a caller id and run a network call. The
 * activity or the async reply then comes back to the callbacks stored in the maps here. The
 * authorization config is fetched lazily and cached in authConfig. Two broadcast receivers set up
 * in init feed license and account-info results back into the stored profile fields. init must run
 * before any path that reads service without creating it.
 */
package com.pelsavio.tmmssuite.sso

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import bus.AppEventBus
import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.service.JobResult
import com.pelsavio.tmmssuite.service.NetworkJobManager
import com.pelsavio.tmmssuite.service.QueryAccountInfoResponse
import com.pelsavio.tmmssuite.service.tc.TelemetryCollectionManager
import com.pelsavio.tmmssuite.tracker.ABTest
import com.pelsavio.tmmssuite.tracker.FireBaseTracker
import com.pelsavio.uicomponent.CommonDialog
import common.CommonUtils
import coroutine.CoroutineKt
import feature.FeatureFlags
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.openid.appauth.AuthorizationException
import net.openid.appauth.c_2
import net.openid.appauth.e_2
import net.openid.appauth.f_2
import net.openid.appauth.g_2
import net.openid.appauth.h_2
import net.openid.appauth.j_2
import net.openid.appauth.k_2
import net.openid.appauth.l_2
import net.openid.appauth.p_2
import net.openid.appauth.r_2
import org.json.JSONObject
import settings.AppSettings
import util.ContextHolder
import util.Logger
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Process-wide singleton. Every piece of mutable state below is a plain field or HashMap with no
 * locking, so callers share one set of callbacks and flags.
 */
object AppAuth {

    /**
     * Persistent store under the ID "app_auth". The !! throws at first access of the object if
     * MMKV returns null.
     */
    private val prefs: MMKV = MMKV.mmkvWithID("app_auth")!!

    /**
     * Held only in memory, so it returns to false whenever the process restarts.
     */
    private var ssoEnabled = false

    @JvmStatic
    fun setSsoEnabled(enabled: Boolean) {
        ssoEnabled = enabled
    }

    @JvmStatic
    val isSsoEnabled get() = ssoEnabled

    /**
     * Held in memory only, like ssoEnabled. It is not written to prefs.
     */
    private var forceLogin = false

    @JvmStatic
    val isForceLogin get() = forceLogin

    @JvmStatic
    fun setForceLogin(force: Boolean) {
        forceLogin = force
    }

    /**
     * Profile setters write straight to prefs. Passing null goes to MMKV encode unchanged.
     */
    @JvmStatic
    fun setAccountName(accountName: String?) {
        prefs.encode(Key.ACCOUNT_NAME, accountName)
    }

    @JvmStatic
    fun setFirstName(firstName: String?) {
        prefs.encode(Key.First_NAME, firstName)
    }

    @JvmStatic
    fun setLastName(lastName: String?) {
        prefs.encode(Key.LAST_NAME, lastName)
    }

    @JvmStatic
    fun setPasswordlessSms(passwordlessSms: String?) {
        prefs.encode(Key.PASSWORDLESS_SMS, passwordlessSms)
    }

    /**
     * Each read goes to prefs and returns null when the key was never written.
     */
    @JvmStatic
    val accountName: String?
        get() = prefs.decodeString(Key.ACCOUNT_NAME, null)

    @JvmStatic
    val firstName: String?
        get() = prefs.decodeString(Key.First_NAME, null)

    @JvmStatic
    val lastName: String?
        get() = prefs.decodeString(Key.LAST_NAME, null)

    @JvmStatic
    val passwordlessSms: String?
        get() = prefs.decodeString(Key.PASSWORDLESS_SMS, null)

    /**
     * Creates the shared g_2 from the application context, so the service does not hold an
     * Activity. It also registers two receivers, which stay registered for the life of the
     * process.
     */
    @JvmStatic
    fun init(context: Context) {
        service = g_2(context.applicationContext)

        // Reports login failures to Firebase. It turns a success broadcast into a
        // SignInSuccessEvent, but only when a sign-in is pending.
        val licenseReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                val action = intent?.action
                // A failure broadcast is reported as a non-fatal exception. The cast of result to
                // Int throws for any other type, and the surrounding catch absorbs that.
                if (action == "com.pelsavio.GetAuthKeyByAccessTokenRequest.erro") {
                    try {
                        JobResult.getJobResult(intent?.extras)?.let { jobResult ->
                            var exception = Exception(
                                "Login Failure",
                                Throwable("Login Error Code:" + (jobResult.result as Int))
                            )
                            FireBaseTracker.trackNonFetalException(exception)
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                } else if (action == "com.pelsavio.tmmssuite.GetLicenseRequest.succ" ||
                    action == "com.pelsavio.GetAuthKeyByCredentialMainUiRequest.succ" ||
                    action == "com.pelsavio.GetAuthKeyForDeviceTrialRequest.succ"
                ) {
                    // Clearing the flag before posting means a second success broadcast does not
                    // post the event twice. The flag has to be set from outside through
                    // getPendingSignIn.
                    if (pendingSignIn.get()) {
                        pendingSignIn.set(false)
                        AppEventBus.getInstance().post(event = AppAuthHandleActivity.SignInSuccessEvent())
                    }
                }
            }
        }

        val intentFilter = android.content.IntentFilter()
        intentFilter.addAction("com.pelsavio.tmmssuite.GetLicenseRequest.succ")
        intentFilter.addAction("com.pelsavio.GetAuthKeyByCredentialMainUiRequest.succ")
        intentFilter.addAction("com.pelsavio.GetAuthKeyForDeviceTrialRequest.succ")
        intentFilter.addAction("com.pelsavio.GetAuthKeyByAccessTokenRequest.erro")

        // Registered through CommonUtils with the four actions below. The error action goes to the
        // same receiver as the three success actions.
        CommonUtils.registerReceiver(context, licenseReceiver, intentFilter)

        // Handles QueryAccountInfo results, but only for job IDs that queryAccountInfo added.
        // Broadcasts from other jobs are ignored.
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                val action = intent?.action
                val jobResult = JobResult.getJobResult(intent?.extras)
                // Both the succ and the erro action reach this point. Only succ parses the result,
                // but both run syncUserProfile and release the job ID.
                if (jobIds.contains(jobResult.jobID)) {
                    if (action == "com.pelsavio.tmmssuite.QueryAccountInfo.succ") {
                        try {
                            // The job result's toString() is parsed as JSON into
                            // QueryAccountInfoResponse. A parse failure is caught below, and the
                            // existing stored fields are kept.
                            val response = Gson().fromJson(
                                jobResult.result.toString(),
                                QueryAccountInfoResponse::class.java
                            )
                            // Only non-empty values overwrite stored fields, so a response with a
                            // blank name leaves the old name in place.
                            if (!response.getFirst_name().isNullOrEmpty()) {
                                setFirstName(response.getFirst_name())
                            }
                            if (!response.getLast_name().isNullOrEmpty()) {
                                setLastName(response.getLast_name())
                            }
                            // The email is also recorded as the account before verification, which
                            // onConfigFetched reports back on a failed re-auth.
                            if (!response.getEmail().isNullOrEmpty()) {
                                setAccountName(response.getEmail())
                                setAccountBeforeVerify(response.getEmail())
                            }
                            if (!response.getPasswordless_sms_phone_number().isNullOrEmpty()) {
                                setPasswordlessSms(response.getPasswordless_sms_phone_number())
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    // Runs after the response has been stored. The claims in the stored token
                    // state can then override the names and email just saved.
                    syncUserProfile()
                    // Removing the ID means a repeated broadcast for the same job is ignored.
                    jobIds.remove(jobResult.jobID)
                }
            }
        }

        // Create a filter
        val filter = android.content.IntentFilter()
        filter.addAction("com.pelsavio.tmmssuite.QueryAccountInfo.succ")
        filter.addAction("com.pelsavio.tmmssuite.QueryAccountInfo.erro")

        // Register the receiver
        CommonUtils.registerReceiver(context, receiver, filter)
    }

    fun setAccountBeforeVerify(accountName: String?) {
        prefs.encode(Key.ACCOUNT_BEFORE_VERIFY, accountName)
    }

    val accountBeforeVerify: String?
        get() {
            return prefs.decodeString(Key.ACCOUNT_BEFORE_VERIFY, null)
        }

    /**
     * In-memory intent read back through pendingIntent. It is lost when the process restarts.
     */
    private var launchIntent: Intent? = null

    @JvmStatic
    val pendingIntent get() = launchIntent

    @JvmStatic
    fun setPendingIntent(pendingIntent: Intent?) {
        launchIntent = pendingIntent
    }

    // 待 verify 回调，key: caller_id
    private val stateCallbackMap = HashMap<String, c_2.b_2>()
    /**
     * Callbacks for token exchange, keyed by caller id. exchangeToken reads the callback when the
     * response arrives. Entries stay until clearCallbacks removes them.
     */
    private val tokenCallbackMap = HashMap<String, g_2.e_2>()
    /**
     * Registered by refreshToken. performRefresh prefers the registered entry over its own cb
     * argument when the id is non-empty.
     */
    private val refreshCallbackMap = HashMap<String, (accessToken: String?, e: String?) -> Unit>()
    /**
     * Only clearCallbacks touches this map. Nothing in this object adds entries to it.
     */
    private val authCallbackMap =
        HashMap<String, (authResp: l_2?, validateNonce: String?, e: AuthorizationException?) -> Unit>()
    /**
     * Filled by startVerifyAuth. onConfigFetched invokes an entry on config failure, and
     * verifyCallbacks exposes the map.
     */
    private val verifyCallbackMap =
        HashMap<String, (activity: AppAuthHandleActivity?, ssoSkipped: Boolean, verifiedAccount: String?, token: String?, error: String?, errorCode: Int) -> Unit>()

    /**
     * Filled by startEndSession and read through endSessionCallbacks. Entries persist until
     * clearCallbacks runs.
     */
    private val endSessionCallbackMap =
        HashMap<String, (ex: AuthorizationException?, endSessionResp: k_2?) -> Unit>()

    /**
     * Cached after the first successful fetch by onFetchConfig or onConfigFetched. A failed fetch
     * leaves it null, so the next caller tries again.
     */
    private var authConfig: h_2? = null

    @SuppressLint("StaticFieldLeak")
    private var service: g_2? = null

    @JvmStatic
    val authService get() = service

    /**
     * Builds a new c_2 on every read, either from the stored string through c_2.m or empty when
     * nothing is stored. Changes made to a returned object are kept only if that same object is
     * passed to saveAuthState.
     */
    @JvmStatic
    val authState: c_2
        get() {
            val stateStr = prefs.decodeString(Key.AUTH_STATE, null)
            val state: c_2
            if (stateStr != null) {
                state = c_2.m(stateStr)
                return state
            } else {
                state = c_2()
            }
            return state
        }

    /**
     * Alias for jobIdSet. Job IDs are added by queryAccountInfo and removed by the account-info
     * receiver.
     */
    private val jobIds: HashSet<String> get() = jobIdSet

    private val jobIdSet = HashSet<String>()

    /**
     * Set from outside through setPendingReauth. syncUserProfile consumes it by posting
     * ReauthEvent(true) once when reauthSuccess is true.
     */
    private var pendingReauth = false

    // 标志位：标记是否有待处理的登录请求
    private val pendingSignIn = AtomicBoolean(false)

    /**
     * Reads "Signature" from the claims map of authState.k(). If that is absent, it parses
     * authState.f() with l_2.a and reads the same key. It returns "" when either lookup is missing
     * or anything throws.
     */
    fun getSignature(): String {
        var result = ""
        try {
            val fromModel = authState.k()?.h?.get("Signature")?.toString()
            if (fromModel != null) return fromModel

            // Fallback
            val accessToken = authState.f()
            // Each fallback step returns "" on null, so a missing token, claims map or key never
            // produces the text "null".
            val authResp = l_2.a(accessToken) ?: return ""
            val extra = authResp.h ?: return ""
            val sigVal = extra["Signature"] ?: return ""
            return sigVal.toString()
        } catch (ex: Exception) {
            result = ""
        }
        return result
    }

    /**
     * Same two-step lookup as getSignature, but for "ConsumerAccountID", with "" as the result for
     * anything missing or failing.
     */
    fun getAccountFromState(): String {
        var result = ""
        try {
            val fromModel = authState.k()?.h?.get("ConsumerAccountID")?.toString()
            if (fromModel != null) return fromModel

            // Fallback
            val accessToken = authState.f()
            val authResp = l_2.a(accessToken) ?: return ""
            val extra = authResp.h ?: return ""
            val sigVal = extra["ConsumerAccountID"] ?: return ""
            return sigVal.toString()
        } catch (ex: Exception) {
            result = ""
        }
        return result
    }

    /**
     * The only path that writes AUTH_STATE. It stores the p() result of the given state, replacing
     * the previous value.
     */
    @JvmStatic
    fun saveAuthState(state: c_2) {
        Logger.log("OIDC-Authorization", "save state")
        // Logs only whether the id token is present, so the token value never reaches the log.
        Logger.log("OIDC-Authorization", "save state id token: ${if (state.h() == null) "null" else "present"}")
        prefs.encode(Key.AUTH_STATE, state.p())
    }

    /**
     * Starts the handler activity for a result, with action "a_sign_in_access_token". The caller's
     * requestCode comes back in onActivityResult.
     */
    @JvmStatic
    fun startSignInWithAccessToken(
        activity: Activity, callerId: String, accessToken: String,
        requestCode: Int, isSso: Boolean
    ) {
        Intent(activity, AppAuthHandleActivity::class.java).apply {
            putExtra("k_cb_caller_id", callerId)
            putExtra("k_access_token", accessToken)
            putExtra("k_is_sso", isSso)
            putExtra("flag_action", "a_sign_in_access_token")
            activity.startActivityForResult(this, requestCode)
        }
    }

    /**
     * Calls l at once with the cached config. Otherwise it fetches the config with h_2.b and lets
     * onFetchConfig cache it and call l with the config, or with null on failure.
     */
    private fun getAuthConfig(l: (authConfig: h_2?) -> Unit) {
        Logger.log("AppAuth", "getAuthConfig start")
        if (authConfig != null) {
            Logger.log("AppAuth", "authConfig is not null")
            l(authConfig!!)
            return
        } else {
            Logger.log("AppAuth", "authConfig is null")
        }
        // No request is shared between callers, so two callers that arrive before the cache fills
        // each start their own fetch.
        h_2.b(
            Uri.parse("https://authgw.example/auth/realms/Consumer/")
        ) { config, ex -> onFetchConfig(l, config, ex) }
    }

    /**
     * Returns the shared AtomicBoolean itself, so callers can set the flag that the license
     * receiver checks.
     */
    @JvmStatic
    fun getPendingSignIn(): AtomicBoolean {
        return pendingSignIn
    }

    /**
     * Both flags are persisted in prefs and default to false. shouldUseOidc reads them.
     */
    @JvmStatic
    fun isSignInWithOldPortal(): Boolean {
        return prefs.decodeBool(Key.SIGN_IN_WITH_OLD_PORTAL, false)
    }

    @JvmStatic
    fun setSignInWithOldPortal(b: Boolean) {
        prefs.encode(Key.SIGN_IN_WITH_OLD_PORTAL, b)
    }

    @JvmStatic
    fun isHashedPwdPrevious(): Boolean {
        return prefs.decodeBool(Key.IS_HASHED_PWD_PREVIOUS, false)
    }

    @JvmStatic
    fun setHashedPwdPrevious(b: Boolean) {
        prefs.encode(Key.IS_HASHED_PWD_PREVIOUS, b)
    }

    /**
     * True only when the onboard type stored in AppSettings equals "partner_onboard" exactly.
     */
    @JvmStatic
    val isPartnerOnboard: Boolean
        get() {
            return AppSettings.getOnboardType() == "partner_onboard"
        }

    /**
     * A plain sign-in with every launchAuthActivity default, which means it ends the current
     * session first.
     */
    @JvmStatic
    fun startSignIn(context: Context) {
        launchAuthActivity(context)
    }

    @JvmStatic
    fun startSignInWithIntent(context: Context, pendingIntent: Intent) {
        launchAuthActivity(context, pendingIntent)
    }

    /**
     * Builds the intent for AppAuthHandleActivity. Verification and any authType other than
     * "sign_in" open it directly. A plain sign-in first runs an end-session round trip and opens
     * the activity only from that callback.
     */
    @JvmStatic
    fun launchAuthActivity(
        context: Context,
        pendingIntent: Intent? = null,
        pendingRequestCode: Int = -1,
        bVerify: Boolean = false,
        accessToken: String? = null,
        authType: String = "sign_in",
        forcedDefaultPage: String? = null,
    ) {
        // Optional extras are added only when they carry a value. For example, the default
        // pendingRequestCode of -1 fails the > 0 test, so no request-code extra is sent.
        fun buildLaunchIntent(checkNewTask: Boolean): Intent {
            return android.content.Intent(context, AppAuthHandleActivity::class.java).apply {
                // FLAG_ACTIVITY_NEW_TASK is added only when checkNewTask is true and the context
                // is not an Activity.
                if (checkNewTask && context !is Activity) {
                    addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                putExtra(
                    "flag_action",
                    if (bVerify) "a_verify_auth_wv" else "a_auth"
                )
                pendingIntent?.let { putExtra("k_next_page_intent", it) }
                if (pendingRequestCode > 0) {
                    putExtra("k_next_page_intent_req", pendingRequestCode)
                }
                if (!accessToken.isNullOrEmpty()) {
                    putExtra("k_input_ak", accessToken)
                }
                if (!forcedDefaultPage.isNullOrEmpty()) {
                    putExtra("k_force_prefill", forcedDefaultPage)
                }
                putExtra("k_auth_type", authType)
            }
        }

        // For example, authType "re_auth" with bVerify false still takes this direct path and
        // skips the end-session step.
        if (bVerify || authType != "sign_in") {
            context.startActivity(buildLaunchIntent(false))
            return
        }

        // 登录前先结束当前会话
        startEndSession(context, "k_end_session_cb_caller_id") { _, _ ->
            context.startActivity(buildLaunchIntent(true))
        }
    }

    /**
     * 启动账号验证流程，结果通过 callerId 对应的回调返回
     * @param context 上下文
     */
    @JvmStatic
    fun startVerifyAuth(
        context: Context,
        callerId: String,
        finishAfterVerifyDone: Boolean,
        cb: (activity: AppAuthHandleActivity?, ssoSkipped: Boolean, verifiedAccount: String?, token: String?, error: String?, errorCode: Int) -> Unit
    ) {
        // The callback is stored before the activity starts, so the activity can look it up
        // through verifyCallbacks by the caller id passed in the extras.
        verifyCallbackMap[callerId] = cb
        Intent(context, AppAuthHandleActivity::class.java).apply {
            if (context !is Activity) {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            putExtra("flag_action", "a_verify_auth_wv")
            putExtra("k_verify_cb_caller_id", callerId)
            putExtra("k_finish_after_verify_done", finishAfterVerifyDone)
            // Verification always launches with auth type "re_auth", whatever the caller's current
            // flow is.
            putExtra("k_auth_type", "re_auth")
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(this)
        }
    }

    /**
     * Stores cb under callerId and asks AppAuthHandleActivity to run "a_end_session". The activity
     * reaches the callback later through endSessionCallbacks.
     */
    @JvmStatic
    fun startEndSession(
        context: Context, callerId: String,
        cb: (ex: AuthorizationException?, endSessionResp: k_2?) -> Unit
    ) {
        endSessionCallbackMap[callerId] = cb
        Intent(context, AppAuthHandleActivity::class.java).apply {
            if (context !is Activity) {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            putExtra("flag_action", "a_end_session")
            putExtra("k_end_session_cb_caller_id", callerId)
            context.startActivity(this)
        }
    }

    // 登出失败时弹窗提示错误码：40000+ 授权异常，50000 无响应，60000+ 服务端返回码
    private fun onPostEndSessionFailed(context: Context, errCode: String) {
        // Subscribers get EndSessionFailedEvent first. The dialog is built on the main dispatcher
        // because this can be called from a network callback thread.
        AppEventBus.getInstance().post(event = AppAuthHandleActivity.EndSessionFailedEvent())
        CoroutineKt.getScope().launch(Dispatchers.Main) {
            val dialog = CommonDialog.Builder(context)
                .setTitle(R.string.server_unavailable_title)
                .setMessage(context.getString(R.string.server_unavailable_msg) + "\n\n" + "ERR_CODE:" + errCode)
                .setPositiveButton(R.string.ok) { dialog, _ ->
                    dialog.dismiss()
                }
                .create()
            // The window may be null. The dim flag and the 0.5 amount are applied only when it
            // exists.
            val window = dialog.window
            if (window != null) {
                window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            }
            if (window != null) {
                window.setDimAmount(0.5f)
            }
            dialog.show()
        }
    }

    /**
     * Calls the server-side logout through service.g before the browser end-session step. If that
     * call fails, the user sees an error dialog and startEndSession is never reached.
     */
    @JvmStatic
    fun endSessionLogout(
        context: Context,
        callerId: String,
        cb: (ex: AuthorizationException?, endSessionResp: k_2?) -> Unit
    ) {
        // Creates the service from ContextHolder when init has not run. The !! throws if no
        // context is held.
        if (service == null) {
            service = g_2(ContextHolder.getContext()!!)
        }
        getAuthConfig { authConfig ->
            if (authConfig == null || !authState.h().isNullOrEmpty()) {
                // Without a config, or when authState.h() is non-empty, the server call is skipped
                // and end-session starts directly.
                startEndSession(context, callerId, cb)
                return@getAuthConfig
            }
            service?.g(authConfig, "TMMS_ANDROID", authState) { response, ex ->
                if (ex != null) {
                    // Offsetting the exception's b code keeps the ranges apart. For example, b = 3
                    // gives "40003", and a 404 response further down gives "60404".
                    onPostEndSessionFailed(context, (ex.b + 40000).toString())
                    FireBaseTracker.getInstance(context)
                        .trackPostSignOut((ex.b + 40000).toString())
                } else {
                    if (response == null) {
                        onPostEndSessionFailed(context, "50000")
                        FireBaseTracker.getInstance(context).trackPostSignOut("50000")
                    } else {
                        // Integer division accepts 200 to 399. For example, 302 / 200 = 1 counts
                        // as success, while 400 / 200 = 2 counts as failure.
                        if (response.code / 200 == 1) {
                            // 注销成功
                            FireBaseTracker.getInstance(context).trackPostSignOut("0")
                            // Waits 800 ms on the main dispatcher before starting the end-session
                            // activity.
                            CoroutineKt.getScope().launch(Dispatchers.Main) {
                                delay(800L)
                                startEndSession(context, callerId, cb)
                            }
                            return@g
                        } else {
                            onPostEndSessionFailed(context, (response.code + 60000).toString())
                            FireBaseTracker.getInstance(context).trackPostSignOut((response.code + 60000).toString())
                        }
                    }
                }
            }
        }
    }

    /**
     * Registers cb under callerId and runs the exchange with forceLogout true. The callback is not
     * removed after it fires.
     */
    @JvmStatic
    fun startSignInWithAccessTokenForced(
        callerId: String, accessToken: String, cb: g_2.e_2
    ) {
        tokenCallbackMap[callerId] = cb
        exchangeToken(callerId, accessToken, true)
    }

    /**
     * Same registration and exchange as the forced variant, but with forceLogout false.
     */
    @JvmStatic
    fun signInWithAccessToken(
        callerId: String, accessToken: String, cb: g_2.e_2
    ) {
        tokenCallbackMap[callerId] = cb
        exchangeToken(callerId, accessToken, false)
    }

    /**
     * Builds an end-session request from the cached or fetched config, using the id token from
     * authState.h(). It starts the request for result code 5044 on the given activity. Nothing
     * happens when the config cannot be fetched.
     */
    fun endSessionInternal(
        activity: AppAuthHandleActivity, accountBeforeVerifyInput: String?
    ) {
        Logger.log("AppAuth", "endSessionInternal start")

        getAuthConfig { authConfig ->
            if (authConfig == null) {
                return@getAuthConfig
            }

            Logger.log("AppAuth", "start endIntent, idToken: ${if (authState.h() == null) "null" else "present"}")
            // The redirect URI here must match the one used for authorization, so the browser
            // returns to the same callback.
            val endSessionRequest: j_2 = j_2.b_2(authConfig)
                .c(authState.h())
                .d(Uri.parse("com.pelsavio.tmmssuite://auth/callback"))
                .a()

            // service is read with ?., and endIntent!! throws if service is null or if e returns
            // null.
            val endIntent = service?.e(endSessionRequest)
            // Records the account on the activity before leaving, so the result handler for 5044
            // can read it.
            activity.setEndSessionAccount(accountBeforeVerifyInput)
            activity.startActivityForResult(endIntent!!, 5044)
        }
    }

    /**
     * Reports (token, null) or (null, message) through the callback registered under callerId, or
     * through cb when there is no id. A missing refresh value is reported at once, without any
     * network call.
     */
    @JvmStatic
    fun refreshToken(callerId: String?, cb: (accessToken: String?, e: String?) -> Unit) {
        // Registering first means the lookups below always find this cb for a non-empty id, and
        // any earlier callback under the same id is replaced.
        if (!callerId.isNullOrEmpty()) {
            refreshCallbackMap[callerId] = cb
        }
        // An empty l() on the stored state ends the call with the message "no refreshToken
        // found.".
        if (authState.l().isNullOrEmpty()) {
            if (!callerId.isNullOrEmpty() && refreshCallbackMap.containsKey(callerId)) {
                refreshCallbackMap.get(callerId)?.invoke(null, "no refreshToken found.")
            } else {
                cb.invoke(null, "no refreshToken found.")
            }
            return
        }
        if (service == null) {
            service = g_2(ContextHolder.getContext()!!)
        }
        // When i() on the stored state is null, an authorization request is built and set through
        // s(f_2(...)) before refreshing. This needs a config, so it may be fetched first.
        if (authState.i() == null) {
            // Without a cached config, the refresh continues inside the fetch callback and this
            // call returns. The result then arrives asynchronously.
            if (authConfig == null) {
                getAuthConfig { config ->
                    if (config != null) {
                        // The client id and redirect URI match the values used when the flow
                        // starts.
                        val authRequest = e_2(config, "TMMS_ANDROID", "code", Uri.parse("com.pelsavio.tmmssuite://auth/callback"))
                        authState.s(f_2(authRequest))
                    } else {
                        cb.invoke(null, "null auth config.")
                        return@getAuthConfig
                    }
                    // Reached only when the config fetch succeeded. A failed fetch has already
                    // answered cb with "null auth config." and returned.
                    performRefresh(callerId, cb)
                }
                return
            }
            val authRequest = e_2(authConfig!!, "TMMS_ANDROID", "code", Uri.parse("com.pelsavio.tmmssuite://auth/callback"))
            authState.s(f_2(authRequest))
        }
        // Direct path when i() was already set or a cached config was available.
        performRefresh(callerId, cb)
    }

    // 如果返回值token为null，则error有值
    private fun performRefresh(
        id: String?, cb: (accessTokenRenewed: String?, e: String?) -> Unit
    ) {
        // Calls q on a fresh state object with the service. On success it saves that same object,
        // so the result of q is persisted.
        try {
            val state = authState
            // service!! throws here if service is null. The catch below turns that into a callback
            // with the stored f() value and no error.
            state.q(service!!) { token, idToken, error ->
                // 执行指定回调
                if (error != null) {
                    // Errors pass on error.d as the message. A caller registered under the id
                    // takes priority over the cb argument.
                    if (!id.isNullOrEmpty() && refreshCallbackMap.containsKey(id)) {
                        refreshCallbackMap.get(id)?.invoke(null, error.d)
                    } else {
                        cb.invoke(null, error.d)
                    }
                } else {
                    // The state is saved before callbacks run, so a callback that reads authState
                    // sees the refreshed values.
                    saveAuthState(state)
                    if (!id.isNullOrEmpty() && refreshCallbackMap.containsKey(id)) {
                        refreshCallbackMap.get(id)?.invoke(token, null)
                    } else {
                        cb.invoke(token, null)
                    }
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            // Any throw is reported as success carrying the previously stored f() value, not as an
            // error.
            cb.invoke(authState.f(), null)
        }
    }

    /**
     * Exchanges the given access key through p_2 and service.h. The result is written to the
     * stored state, and the callback registered under callerId is called on the main dispatcher.
     */
    private fun exchangeToken(
        callerId: String,
        accessKey: String,
        forceLogout: Boolean
    ) {
        // Creates the service from ContextHolder when init has not run.
        if (service == null) {
            service = g_2(ContextHolder.getContext()!!)
        }

        fun doExchangeToken(authConfig: h_2?) {
            // With no config, the registered callback gets an AuthorizationException built with 0
            // and -1, and no request is sent.
            if (authConfig == null) {
                tokenCallbackMap.get(callerId)?.a(
                    null, AuthorizationException(
                        0,
                        -1, null, null, null, null
                    )
                )
                return
            }
            val request = p_2.b_2(authConfig, "TMMS_ANDROID").b(accessKey)
                .a()

            service?.h(request) { resp, ex ->
                val state = authState
                // The response and the exception are both passed to v and then saved, so even a
                // failed exchange rewrites the stored state.
                state.v(resp, ex)
                saveAuthState(state)
                Logger.log("AppAuth", "afterExchange, refreshToken present=${!authState.l().isNullOrEmpty()}")
                Logger.log("AppAuth", "afterExchange, accessToken present=${!authState.f().isNullOrEmpty()}")
                // Only failures are reported to Firebase, tagged "ex_token".
                if (ex != null) {
                    FireBaseTracker.getInstance(ContextHolder.getContext())
                        .trackOIDCFailure("ex_token", ex)
                }
                // AuthStateSync is told of the new state before the caller's callback runs.
                AuthStateSync.onStateUpdated(ContextHolder.getContext(), authState)
                // The 300 ms delay on IO is followed by a hop to Main, so the callback always runs
                // on the main thread, about 300 ms after the response.
                CoroutineKt.getScope().launch(Dispatchers.IO) {
                    delay(300)
                    CoroutineKt.getScope().launch(Dispatchers.Main) {
                        tokenCallbackMap.get(callerId)?.a(resp, ex)
                    }
                }
            }
        }
        // The exchange runs inside the config callback, so it waits for the config fetch when
        // nothing is cached.
        getAuthConfig {
            doExchangeToken(it)
        }
    }

    /**
     * Copies the non-empty "FirstName", "LastName" and "email" claims from authState.k() into
     * prefs. When reauthSuccess is true it also consumes pendingReauth by posting
     * ReauthEvent(true).
     */
    private fun syncUserProfile(reauthSuccess: Boolean = true) {
        val idToken = authState.k()
        val firstName = idToken?.h?.get("FirstName")?.toString()
        if (!firstName.isNullOrEmpty()) {
            setFirstName(firstName)
        }
        val lastName = idToken?.h?.get("LastName")?.toString()
        if (!lastName.isNullOrEmpty()) {
            setLastName(lastName)
        }
        val email = idToken?.h?.get("email")?.toString()
        if (!email.isNullOrEmpty()) {
            setAccountName(email)
        }

        // onTokenResult passes false, so a pending re-auth stays pending after a token response.
        // It is cleared only by the receiver or queryAccountInfo paths, which use the default
        // true.
        if (pendingReauth && reauthSuccess) {
            setPendingReauth(false)
            CommonUtils.postEvent(ReauthEvent.create(true))
        }
    }

    /**
     * Starts a NetworkJobManager account-info job with the stored f() value and tracks its ID for
     * the receiver in init. Without that value, it only syncs the profile from stored claims.
     */
    @JvmStatic
    fun queryAccountInfo() {
        val accessKey = authState.f()
        if (!accessKey.isNullOrEmpty()) {
            val jobId = NetworkJobManager.getInstance(ContextHolder.getContext()).startQueryAccountInfo(accessKey)
            // The init receiver handles only IDs found in this set.
            jobIds.add(jobId)
        } else {
            syncUserProfile()
        }
    }

    @JvmStatic
    fun setPendingReauth(needReauth: Boolean) {
        pendingReauth = needReauth
    }

    @JvmStatic
    val isForceTraditionalAuth: Boolean
        get() = ABTest.forceTraditionalAuth()

    /**
     * Forced traditional auth from the A/B test always wins. Otherwise OIDC needs no previous
     * hashed password, and either no old-portal sign-in or the nss flag.
     */
    @JvmStatic
    val shouldUseOidc: Boolean
        get() {
            if (isForceTraditionalAuth) return false
            Logger.log(
                "isOIDC?",
                "hasHashedP?" + isHashedPwdPrevious() + ", signInWithOP?:" + isSignInWithOldPortal() +
                        ", nss:" + FeatureFlags.isNss()
            )
            // For example, with hashed = false and oldPortal = true, the result is false when nss
            // is false and true when nss is true.
            return !isHashedPwdPrevious() && (!isSignInWithOldPortal() || FeatureFlags.isNss())
        }

    /**
     * Shared completion for getAuthConfig. Failures are logged and tracked as "fetch_issuer" and
     * reported as cb(null). Success caches the config before calling cb.
     */
    private fun onFetchConfig(
        cb: (authConfig: h_2?) -> Unit,
        config: h_2?,
        ex: AuthorizationException?
    ) {
        // A null config without an exception is also treated as failure. ex may then be null in
        // the tracking call.
        if (ex != null || config == null) {
            FireBaseTracker.getInstance(ContextHolder.getContext()).trackOIDCFailure("fetch_issuer", ex)
            Logger.log("AppAuth", "failed to fetch configuration. $ex")
            cb(null)
            return
        }
        Logger.log("AppAuth", "fetch configuration success")
        authConfig = config
        cb(config)
    }

    /**
     * Prepares the account data for a re-auth, or clears the old-portal flag for a sign-in. It
     * then always fetches a fresh config, not the cached one, and hands the result to
     * onConfigFetched.
     */
    fun launchOAuthFlow(
        activity: AppAuthHandleActivity,
        signAuthType: String,
        isReauth: Boolean = false,
        prompt: Boolean = false,
        verifyCallbackCallerId: String? = null,
        inputAValue: String? = null,
        expectedAccountName: String? = null
    ) {
        Logger.log("AppAuth", "launching OAuth flow, fetch configuration first.")

        if (isReauth) {
            val manager = NetworkJobManager.getInstance(ContextHolder.getContext())
            val hashedPasswordNotEmpty = !manager.getHashedPassword().isNullOrEmpty()

            // The NetworkJobManager account is used only with a non-empty hashed password, a
            // logged-in manager and a non-empty account. Every other case falls back to the
            // ConsumerAccountID from the stored state, or "".
            val accountBeforeVerify = if (hashedPasswordNotEmpty && manager.isLogin()) {
                val managerAccount = manager.getAccount()
                if (!managerAccount.isNullOrEmpty()) {
                    manager.getAccount()
                } else {
                    getAccountFromState()
                }
            } else {
                getAccountFromState()
            }
            // Stored so onConfigFetched can report it to a verify callback if the flow cannot
            // start.
            setAccountBeforeVerify(accountBeforeVerify)
            // Account info is queried when there is no stored account name, or when both first and
            // last name are missing. One missing name alone does not trigger it.
            if (accountName.isNullOrEmpty()) {
                queryAccountInfo()
            } else if (firstName.isNullOrEmpty() && lastName.isNullOrEmpty()) {
                queryAccountInfo()
            }
        } else {
            // A non-reauth sign-in goes through the OIDC flow, so the old-portal marker is reset.
            // This affects later shouldUseOidc results.
            setSignInWithOldPortal(false)
        }

        h_2.b(Uri.parse("https://authgw.example/auth/realms/Consumer/")) { config, error ->
            onConfigFetched(
                activity,
                isReauth,
                verifyCallbackCallerId,
                prompt,
                expectedAccountName,
                inputAValue,
                signAuthType,
                config,
                error
            )
        }
    }

    /**
     * On failure it finishes the activity and notifies a re-auth verify callback. On success it
     * caches the config and starts the authorization request.
     */
    private fun onConfigFetched(
        activity: AppAuthHandleActivity,
        isReauth: Boolean,
        verifyCallbackCallerId: String?,
        prompt: Boolean,
        expectedAccountName: String?,
        inputAValue: String?,
        signAuthType: String,
        config: h_2?,
        error: AuthorizationException?
    ) {
        if (error != null || config == null) {
            FireBaseTracker.getInstance(ContextHolder.getContext())
                .trackOIDCFailure("fetch_issuer", error)
            Logger.log("AppAuth", "failed to fetch configuration. $error")
            // The activity is finished before the callback runs, so the callback receives null for
            // the activity.
            activity.finish()
            // Only re-auth flows with a caller id get a callback, with error code 51004 and the
            // reason prefixed by "relaunch auth:".
            if (isReauth && !verifyCallbackCallerId.isNullOrEmpty()) {
                verifyCallbackMap[verifyCallbackCallerId]?.invoke(
                    null,
                    false,
                    accountBeforeVerify,
                    null,
                    "relaunch auth:${error?.d ?: "null OIDC config."}",
                    51004
                )
            }
            return
        }

        authConfig = config
        // For re-auth, the expected account is always taken from NetworkJobManager, and the
        // caller's expectedAccountName is not used.
        val finalExpectedAccountName = if (isReauth) {
            NetworkJobManager.getInstance(ContextHolder.getContext()).getAccount()
        } else {
            expectedAccountName
        }
        startOAuthFlow(activity, config, isReauth, prompt, finalExpectedAccountName, inputAValue, signAuthType)
    }

    private fun buildLoginHint(accountName: String?, defaultPage: String?): String? {
        val json = JSONObject()
        if (!accountName.isNullOrEmpty()) {
            json.put("email", accountName)
        }
        // With no account name, the caller's defaultPage is used. A null defaultPage puts no key,
        // because org.json's put with null removes the entry.
        if (!accountName.isNullOrEmpty()) {
            json.put("default_page", "re_auth")
        } else {
            json.put("default_page", defaultPage)
        }

        // 重登录时传入caid和签名
        val accessToken = authState.f()
        // caid is added only when both parts can be read from the stored f() value. A parse
        // failure in either helper returns null, which leaves it out.
        val consumerAccountId = getConsumerAccountId(accessToken)
        val signature = getSignatureFromJson(accessToken)
        if (!consumerAccountId.isNullOrEmpty() && !signature.isNullOrEmpty()) {
            json.put("caid", "$consumerAccountId.$signature")
        }

        // Returns null instead of "{}" when no field was added.
        return if (json.length() != 0) json.toString() else null
    }

    /**
     * Builds the authorization request with scope "openid offline_access" and a client id that
     * depends on re-auth. It then asks the service for an intent and starts it for a result.
     */
    private fun startOAuthFlow(
        activity: AppAuthHandleActivity,
        authConfig: h_2,
        isReauth: Boolean,
        prompt: Boolean,
        expectedAccountName: String?,
        inputAValue: String?,
        defaultPage: String?
    ) {
        // Re-auth uses the client id "TMMS_ANDROID_REAUTH". Every other flow uses "TMMS_ANDROID",
        // the same id used for exchange, refresh and logout.
        val builder = e_2.b_2(
            authConfig,
            if (isReauth) "TMMS_ANDROID_REAUTH" else "TMMS_ANDROID",
            "code",
            Uri.parse("com.pelsavio.tmmssuite://auth/callback")
        ).j("openid offline_access")

        // Only re-auth requests get g("login") and the login hint set through e.
        if (isReauth) {
            builder.g("login").e(buildLoginHint(expectedAccountName, defaultPage))
        }

        if (service == null) service = g_2(activity.applicationContext)

        val currentStoredAccount =
            NetworkJobManager.getInstance(activity.applicationContext).getAccount()

        fun isValidEmail(email: String?): Boolean {
            return !email.isNullOrEmpty()
        }

        // True only when both accounts are non-empty and differ. For example, "a@x" stored and
        // "b@x" expected gives true, while an empty stored account gives false.
        val isDifferentAccount = isValidEmail(expectedAccountName)
                && isValidEmail(currentStoredAccount)
                && currentStoredAccount != expectedAccountName

        Logger.log("AppAuth", "perform authorization request.")
        // The second argument is true when the caller asked for a prompt or the accounts differ.
        val authIntent = service?.d(
            builder.a(),
            prompt || isDifferentAccount,
            expectedAccountName
        )

        if (authIntent != null) {
            TelemetryCollectionManager.oauthPageView()
            // inputAValue is placed on the activity's own intent so the value is still there when
            // the authorization result comes back.
            activity.intent?.putExtra("k_input_ak", inputAValue)
            // Request code 5046 marks a re-auth result and 5043 a sign-in, so the activity can
            // tell the two apart.
            activity.startActivityForResult(
                authIntent,
                if (isReauth) 5046 else 5043
            )
        }
    }

    /**
     * Records telemetry and, unless only verifying, replaces the stored state with a new one built
     * from the authorization response. It then exchanges the code for tokens.
     */
    @JvmStatic
    fun onAuthSuccess(
        activity: AppAuthHandleActivity,
        resp: f_2,
        onlyVerify: Boolean,
        cb: String?,
        finishAfterVerifyDone: Boolean,
        inputAValue: String?
    ) {
        TelemetryCollectionManager.oauthSuccess()
        Logger.log("AppAuth", "User authentication completed successfully.")

        // Verification leaves the stored session untouched. The new tokens are used only to read
        // the verified account.
        if (!onlyVerify) {
            saveAuthState(c_2(resp, null))
        }
        performTokenRequest(activity, resp, onlyVerify, cb, finishAfterVerifyDone, inputAValue)
    }

    private fun performTokenRequest(
        activity: AppAuthHandleActivity,
        resp: f_2,
        onlyVerify: Boolean,
        cb: String?,
        finishAfterVerifyDone: Boolean,
        inputAValue: String?
    ) {
        // Sends a token request built from resp.f(). The reply goes to onTokenResult together with
        // the flow parameters captured here.
        service?.j(
            resp.f(),
        ) { tokenResponse, ex -> onTokenResult(onlyVerify, activity, inputAValue, cb, finishAfterVerifyDone, tokenResponse, ex) }
    }

    /**
     * On success it relaunches AppAuthHandleActivity with a result action and refreshes the
     * profile from stored claims. On failure it reports the error and shows a blocking dialog that
     * ends the activity.
     */
    private fun onTokenResult(
        onlyVerify: Boolean,
        activity: AppAuthHandleActivity,
        inputAValue: String?,
        cb: String?,
        finishAfterVerifyDone: Boolean,
        tokenResponse: r_2?,
        ex: AuthorizationException?
    ) {
        if (tokenResponse != null) {
            Logger.log("AppAuth", "Token request completed successfully, do persistence.")
            // The response is merged with v into a freshly read state and saved. When only
            // verifying, nothing is written.
            if (!onlyVerify) {
                val state = authState
                state.v(tokenResponse, ex)
                saveAuthState(state)
            }

            val launchIntent = Intent(activity, AppAuthHandleActivity::class.java)
            launchIntent.putExtra(
                "flag_action",
                if (onlyVerify) "a_on_verify_token_result" else "a_on_token_result"
            )
            inputAValue?.let {
                if (it.isNotEmpty()) {
                    launchIntent.putExtra("k_input_ak", it)
                }
            }
            // A verify result carries the ConsumerAccountID from the new access token, plus the
            // caller id and the finish flag, so the activity can answer the right verify callback.
            if (onlyVerify) {
                launchIntent.putExtra(
                    "f_verified_account",
                    getConsumerAccountIdFromToken(tokenResponse)
                )
                launchIntent.putExtra("k_verify_cb_caller_id", cb)
                launchIntent.putExtra(
                    "k_finish_after_verify_done",
                    finishAfterVerifyDone
                )
            }
            activity.startActivity(launchIntent)
            // Runs with false, so a pending re-auth flag is not consumed here.
            syncUserProfile(false)
        } else {
            FireBaseTracker.getInstance(ContextHolder.getContext())
                .trackOIDCFailure("req_token", ex)
            // User cancellation is tracked above but not reported as an exception.
            if (ex?.d != "User cancelled flow") {
                // The code is offset by 30000. For example, b = 5 gives 30005, and a null
                // exception gives 30000.
                val generatedErrCode = (ex?.b ?: 0) + 30000
                var exception =
                    Exception("Login Failure", Throwable("Login Error Code:" + generatedErrCode))
                FireBaseTracker.trackNonFetalException(exception)
            }

            Logger.log("AppAuth", "Token request failed, with $ex.")
            // The default message names the failed request and the exception's b code, or "null"
            // when there is no exception.
            val defaultErrorMsg = activity.getString(R.string.normal_error) +
                    "\n\nERROR_CODE: TOKEN_REQUEST_${ex?.b?.toString() ?: "null"}"

            // 检查本地与服务器的时间差
            val msg = if (ex?.cause?.message == "Issued at time is more than 10 minutes before or after the current time") {
                // Shown only when the cause's message equals the clock-skew text exactly. Any
                // other wording gets the default message.
                activity.getString(R.string.auth_local_time_invalid)
            } else {
                defaultErrorMsg
            }

            // Not cancelable, so OK is the only way out, and it always runs onErrorDialogDismiss.
            CommonDialog.Builder(activity)
                .setTitle(R.string.went_wrong)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(R.string.ok) { dialog, which ->
                    onErrorDialogDismiss(activity, dialog, which)
                }
                .create()
                .show()
        }
    }

    /**
     * Dismisses the dialog, tells the activity the auth failed, then finishes it, in that order.
     */
    private fun onErrorDialogDismiss(
        activity: AppAuthHandleActivity,
        dialog: DialogInterface,
        which: Int
    ) {
        dialog.dismiss()
        activity.onAuthFailed()
        activity.finish()
    }

    /**
     * Exposes the live maps, not copies, so the activity can read and remove callbacks directly.
     */
    val verifyCallbacks get() = verifyCallbackMap

    val endSessionCallbacks get() = endSessionCallbackMap

    /**
     * Removes callerId from all six callback maps. A missing key is ignored.
     */
    @JvmStatic
    fun clearCallbacks(callerId: String) {
        stateCallbackMap.remove(callerId);
        tokenCallbackMap.remove(callerId)
        refreshCallbackMap.remove(callerId);
        authCallbackMap.remove(callerId);
        verifyCallbackMap.remove(callerId)
        endSessionCallbackMap.remove(callerId)
    }

    /**
     * Get consumerAccountId from access token
     */
    @JvmStatic
    fun getConsumerAccountId(accessToken: String?): String? {
        // Returns null for a null parse result or any exception, so callers only need a null
        // check.
        return try {
            val authResp = l_2.a(accessToken) ?: return null
            authResp.h?.get("ConsumerAccountID")?.toString()
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Get consumerAccountId from r_2
     */
    private fun getConsumerAccountIdFromToken(tokenResponse: r_2?): String? {
        // A null response or missing access token gives null. Exceptions from parsing are also
        // turned into null.
        return try {
            val accessToken = tokenResponse?.f
            if (accessToken != null) {
                val authResp = l_2.a(accessToken)
                // The claims map h is read without ?. here, so a null map throws. The catch
                // converts that into null.
                authResp.h.get("ConsumerAccountID")?.toString()
            } else {
                null
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Get signature from access token JSON
     */
    @JvmStatic
    fun getSignatureFromJson(accessToken: String?): String? {
        // Works like getConsumerAccountId but reads the "Signature" claim.
        return try {
            val authResp = l_2.a(accessToken) ?: return null
            authResp.h?.get("Signature")?.toString()
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Key names in the "app_auth" MMKV store. Changing any value makes data already stored under
     * the old key unreachable.
     */
    object Key {
        internal const val AUTH_STATE = "stateJson"
        internal const val ACCOUNT_NAME = "account_name"
        internal const val ACCOUNT_BEFORE_VERIFY = "account_before_verify"
        internal const val SIGN_IN_WITH_OLD_PORTAL = "sign_in_with_old_portal"
        internal const val IS_HASHED_PWD_PREVIOUS = "is_hashed_pwd_ext_previous"
        internal const val First_NAME = "first_name"
        internal const val LAST_NAME = "last_name"
        internal const val PASSWORDLESS_SMS = "passwordless_sms"
    }

}
