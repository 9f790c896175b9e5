/*
 * Both getters read their holders on every access, so a later sign-in or sign-out shows at once.
 */
package app

import android.content.Context
import app.auth.AppAuthUtils

/** The application context and the signed-in account's id, for code with neither at hand. */
object Global {
    @JvmStatic
    val appContext: Context
        get() = AppContextHolder.context

    /** The consumer account id of the signed-in account ("" when none). */
    @JvmStatic
    val accountId: String?
        get() = AppAuthUtils.getAccountId()
}
