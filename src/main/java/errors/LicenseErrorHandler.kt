/*
 * Reacts to a refused licence by writing a tagged notice to the log and reporting a non-fatal
 * exception to Firebase tracking, without showing anything itself.
 */
package errors

import android.content.Context
import app.Utils
import com.pelsavio.tmmssuite.tracker.FireBaseTracker

/**
 * The licence server refused the account's credentials (95000518 / 95000519) on the main screen;
 * the main screen then asks the user to sign in again (dialog 1009). Here the refusal is logged
 * and reported.
 */
object LicenseErrorHandler {
    @JvmStatic
    fun handleLicenseError(context: Context) {
        Utils.logNoticeTagged("MainLicenseHelper", "licence refused the account, sign-in needed")
        // The exception is created here but not thrown, so the report carries this call's stack
        // and the app keeps running.
        FireBaseTracker.trackNonFetalException(Exception("License Failure", Throwable("account refused by the licence server")))
    }
}
