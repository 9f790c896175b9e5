/*
 * Opens the privacy scanner entry for the given context with argument 0, then records a "facebook"
 * action click through the tracker obtained from the application context.
 */
package dialog.config

import android.content.Context
import app.AppContextHolder
import com.pelsavio.socialprivacyscanner.view.PrivacyScannerMainEntry
import com.pelsavio.tmmssuite.tracker.FireBaseTracker
import kotlin.jvm.functions.Function2

object FacebookActionHandler : Function2<Context, Any?, Unit> {
    override fun invoke(context: Context, actionArg: Any?) {
        PrivacyScannerMainEntry.show(context, 0)
        val appContext = AppContextHolder.context
        FireBaseTracker.getInstance(appContext).trackMitaRixActionClick("facebook")
    }
}
