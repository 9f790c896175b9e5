/*
 * A subclass of AppAuth's AuthorizationService with two constructors. The context-only constructor
 * fills b alone. The manager constructor also sets c to the settings singleton and d to the
 * manager. j builds the intent that opens a request in AppAuthWebViewActivity, passing the
 * redirect URI as an extra so the page knows where the flow ends.
 */
package androidx.emoji2.text

import android.content.Context
import android.content.Intent
import androidx.browser.customtabs.CustomTabsIntent
import app.lorvovia.LorvoViaManager
import app.renmerio.LorvoViaPrefs
import net.openid.appauth.AppAuthWebViewActivity
import net.openid.appauth.AuthorizationManagementRequest
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationService
import net.openid.appauth.EndSessionRequest

/**
 * The app's authorization service: AppAuth's service whose sign-in and sign-out pages open in the
 * app's own AppAuthWebViewActivity (see [j]) instead of a browser tab. b is the context.
 *
 * The same class also serves LorvoViaManager as the holder of its connection restore: b the
 * context, c the LorvoVia settings, d the manager.
 */
class WebViewAuthorizationService : AuthorizationService {
    @JvmField
    val b: Any

    /**
     * c and d stay null when the object is built with the context-only constructor.
     */
    @JvmField
    var c: Any? = null

    @JvmField
    var d: Any? = null

    /** Set by LorvoViaManager once the connection restore has run. */
    @JvmField
    var a_4 = false

    /**
     * Both constructors pass the context to AuthorizationService and keep it in b, so b always
     * holds a Context.
     */
    constructor(context: Context) : super(context) {
        b = context
    }

    constructor(context: Context, manager: LorvoViaManager) : super(context) {
        b = context
        c = LorvoViaPrefs.getInstance(context)
        d = manager
    }

    /**
     * The page intent for an authorization or end-session request: AppAuthWebViewActivity with the
     * request URI as its data and the redirect URI it must stop at. The caller wraps it with
     * AuthorizationManagementActivity.createStartForResultIntent. The request itself already
     * carries the login hint and prompt; customTabsIntent, forceSignIn, email and requireSignIn
     * change nothing in the web view.
     */
    fun j(
        request: AuthorizationManagementRequest,
        customTabsIntent: CustomTabsIntent?,
        forceSignIn: Boolean,
        email: String?,
        requireSignIn: Boolean
    ): Intent {
        // b is typed Any, so it is cast back to the Context that both constructors store there.
        val intent = Intent(b as Context, AppAuthWebViewActivity::class.java)
        // The whole request, with its parameters, travels as the intent's data URI.
        intent.data = request.toUri()
        // Authorization requests stop at redirectUri and end-session requests at
        // postLogoutRedirectUri; any other request type gets no redirect.
        val redirectUri = when (request) {
            is AuthorizationRequest -> request.redirectUri
            is EndSessionRequest -> request.postLogoutRedirectUri
            else -> null
        }
        // A missing redirect is still written, as a null string extra under the same key, rather
        // than left out.
        intent.putExtra("KEY_REDIRECT_URI", redirectUri?.toString())
        return intent
    }
}
