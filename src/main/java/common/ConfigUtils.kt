/*
 * Answers fixed build and Android-version questions and wraps two side effects: saving the account
 * name in AppAuthUtils.prefs and unregistering a receiver. It keeps no state of its own, and
 * @JvmStatic lets Java call the functions as static methods.
 */
package common

import android.content.BroadcastReceiver
import android.content.Context
import android.os.Build
import app.auth.AppAuthUtils

/** Small build and configuration checks of the main screen and the sign-in code. */
object ConfigUtils {
    /** True in the single-sign-on (company account) build; this is the consumer build. */
    @JvmStatic
    fun isSsoSupported(context: Context?): Boolean = false

    /** Stores the signed-in account name (the e-mail address) where app.util.getAccountName reads it. */
    @JvmStatic
    fun setAccountName(accountName: String?) {
        AppAuthUtils.prefs.encode("account_name", accountName)
    }

    /**
     * True from Android 14 (API 34) on, where the optimizer can no longer stop other apps; the main
     * screen then tells the user once ("app_stop_eos_pop").
     */
    @JvmStatic
    fun isAppStopUnsupported(): Boolean = Build.VERSION.SDK_INT >= 34

    /** Unregisters the receiver; a receiver that was not registered is ignored. */
    @JvmStatic
    fun unregisterReceiver(context: Context?, receiver: BroadcastReceiver?) {
        if (context == null || receiver == null) return
        // Only IllegalArgumentException is caught, which the platform throws for a receiver that
        // is not registered, so a repeated call returns quietly while any other failure still
        // propagates.
        try {
            context.unregisterReceiver(receiver)
        } catch (e: IllegalArgumentException) {
            // not registered
        }
    }
}
