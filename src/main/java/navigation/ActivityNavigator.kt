/*
 * Sends every sign-in request through navigate, which chooses between the OIDC flow and the Login
 * activity. The many Java-facing entry points differ only in the order and number of their
 * arguments. Those taking a defaults mask go through withDefaults, which resets each argument
 * whose bit is set, the way Kotlin's default-argument calls do. The object also holds volatile
 * app-lock navigation state, cleared by initNavigation, and a few small helpers.
 */
package navigation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import app.auth.AppAuthUtils
import app.auth.VerifyCallback as Callback
import app.worker.A11yChangeInfo
import com.pelsavio.tmmssuite.consumer.login.ui.Login

/**
 * Opens the sign-in: the OpenID Connect screen while OIDC is on, else the classic sign-in screen
 * (Login with a from_page). With no from_page (-1) Login runs as the launcher does, which shows the
 * EULA first while it is not accepted.
 */
object ActivityNavigator {

    /** Set while the app lock moves between its own screens; [pending] keeps the last change. */
    @JvmField
    @Volatile
    var navigating = false

    @JvmField
    @Volatile
    var pending: A11yChangeInfo? = null

    /** Host suffixes of local networks, which are never sent to the URL rating server. */
    @JvmField
    val blockedSuffixes = arrayOf(".local", ".localhost", ".lan", ".home", ".internal")

    @JvmStatic
    @JvmOverloads
    fun navigate(
        context: Context,
        fromPage: Int = -1,
        nextIntent: Intent? = null,
        requestCode: Int = -1,
        inputAk: String? = null,
        authType: String = "sign_in",
        email: String? = null,
        signedCaid: String? = null
    ) {
        // A fromPage of -1 never reaches the OIDC check, so it always opens Login. The OIDC screen
        // gets every argument except fromPage.
        if (fromPage != -1 && AppAuthUtils.isOidcEnabled()) {
            AppAuthUtils.startAuthActivity(context, nextIntent, requestCode, inputAk, authType, email, signedCaid)
            return
        }
        // On this path only from_page and a non-empty input_ak are put into the intent; the other
        // arguments are not used.
        val intent = Intent(context, Login::class.java)
        intent.putExtra("from_page", fromPage)
        if (!inputAk.isNullOrEmpty()) {
            intent.putExtra("input_ak", inputAk)
        }
        // A result is requested only from an Activity with a positive requestCode; 0 or -1 starts
        // Login without one.
        if (context is Activity && requestCode > 0) {
            context.startActivityForResult(intent, requestCode)
        } else {
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
            // that is not an Activity.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    /** Kotlin's default-argument form: bits of [defaults] mark the arguments left at their default. */
    private fun withDefaults(
        context: Context, fromPage: Int, nextIntent: Intent?, requestCode: Int, inputAk: String?,
        authType: String?, email: String?, signedCaid: String?, defaults: Int
    ) {
        // Bits 2, 4, 8, 16, 32, 64 and 128 reset fromPage, nextIntent, requestCode, inputAk,
        // authType, email and signedCaid in that order; bit 1 is not read. For example, defaults
        // 24 (8 + 16) keeps fromPage and nextIntent but passes requestCode -1 and inputAk null. A
        // null authType falls back to sign_in even when its bit is clear.
        navigate(
            context,
            if (defaults and 2 != 0) -1 else fromPage,
            if (defaults and 4 != 0) null else nextIntent,
            if (defaults and 8 != 0) -1 else requestCode,
            if (defaults and 16 != 0) null else inputAk,
            if (defaults and 32 != 0 || authType == null) "sign_in" else authType,
            if (defaults and 64 != 0) null else email,
            if (defaults and 128 != 0) null else signedCaid
        )
    }

    /**
     * Takes fromPage before context. requestCode stays -1, so no result is requested.
     */
    @JvmStatic
    fun navigate(fromPage: Int, context: Context) = navigate(context, fromPage)

    @JvmStatic
    fun navigateWithArgs(
        context: Context, fromPage: Int, nextIntent: Intent?, requestCode: Int, inputAk: String?,
        authType: String?, email: String?, signedCaid: String?
    ) = withDefaults(context, fromPage, nextIntent, requestCode, inputAk, authType, email, signedCaid, 0)

    @JvmStatic
    fun navigateWithDefaults(
        context: Context, fromPage: Int, nextIntent: Intent?, requestCode: Int, inputAk: String?,
        authType: String?, email: String?, defaults: Int
    ) = withDefaults(context, fromPage, nextIntent, requestCode, inputAk, authType, email, null, defaults)

    @JvmStatic
    fun startLoginWithIntent(
        context: Context, fromPage: Int, nextIntent: Intent?, requestCode: Int, inputAk: String?,
        authType: String?, email: String?, defaults: Int
    ) = withDefaults(context, fromPage, nextIntent, requestCode, inputAk, authType, email, null, defaults)

    /**
     * Routes exactly as navigateWithDefaults and startLoginWithIntent do. What opens depends on
     * fromPage and the OIDC setting, not on this method's name.
     */
    @JvmStatic
    fun openEula(
        context: Context, fromPage: Int, nextIntent: Intent?, requestCode: Int, inputAk: String?,
        authType: String?, email: String?, defaults: Int
    ) = withDefaults(context, fromPage, nextIntent, requestCode, inputAk, authType, email, null, defaults)

    @JvmStatic
    fun startSignIn(
        context: Context, fromPage: Int, nextIntent: Intent?, requestCode: Int, inputAk: String?,
        authType: String?, email: String?, signedCaid: String?
    ) = withDefaults(context, fromPage, nextIntent, requestCode, inputAk, authType, email, signedCaid, 0)

    /**
     * This shortcut and the ones below, up to startLoginPage, leave requestCode at -1 and authType
     * at sign_in. They differ only in whether nextIntent is passed and in the order of context and
     * fromPage.
     */
    @JvmStatic
    fun startSignIn(fromPage: Int, context: Context) = navigate(context, fromPage)

    @JvmStatic
    fun startLogin(fromPage: Int, context: Context) = navigate(context, fromPage)

    @JvmStatic
    fun openPage(fromPage: Int, context: Context) = navigate(context, fromPage)

    @JvmStatic
    fun openSignIn(context: Context, fromPage: Int) = navigate(context, fromPage)

    @JvmStatic
    fun openSignIn(context: Context, fromPage: Int, nextIntent: Intent?) = navigate(context, fromPage, nextIntent)

    @JvmStatic
    fun openLogin(context: Context, fromPage: Int, nextIntent: Intent?) = navigate(context, fromPage, nextIntent)

    @JvmStatic
    fun startPage(context: Context, fromPage: Int, nextIntent: Intent?) = navigate(context, fromPage, nextIntent)

    @JvmStatic
    fun startLoginPage(context: Context, fromPage: Int, nextIntent: Intent?) = navigate(context, fromPage, nextIntent)

    /** Creating an account: the sign-in screen of the "sign_up" kind. */
    @JvmStatic
    fun startSignUp(context: Context, fromPage: Int, defaults: Int) =
        navigate(context, fromPage, authType = "sign_up")

    /** Asks the user to sign in again before the account is signed out. */
    @JvmStatic
    fun startAuthVerify(context: Context, callback: Callback?) {
        // The key k_sign_out_verify and the flags true and false are passed unchanged to
        // AppAuthUtils, and so is a null callback.
        AppAuthUtils.launchVerifyAuth(context, "k_sign_out_verify", true, false, callback)
    }

    @JvmStatic
    fun getDrawable(context: Context, drawableId: Int): Drawable? = ContextCompat.getDrawable(context, drawableId)

    /**
     * Throws a NullPointerException with no message on null; otherwise it returns the value typed
     * as non-null, which lets values coming from Java enter Kotlin code.
     */
    @JvmStatic
    fun <T> checkNotNull(value: T?): T {
        if (value == null) {
            throw NullPointerException()
        }
        return value
    }

    /** The scan engine is about to start: no navigation of the app lock is under way. */
    @JvmStatic
    fun initNavigation() {
        // Both fields are reset together, so no pending change from an earlier run carries over.
        navigating = false
        pending = null
    }
}
