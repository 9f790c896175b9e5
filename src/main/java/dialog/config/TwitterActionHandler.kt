/*
 * Opens the privacy scanner entry for the given context with argument 1, then records a "twitter"
 * action click through the tracker obtained from the application context.
 */
package dialog.config

import android.content.Context
import app.AppContextHolder
import com.pelsavio.socialprivacyscanner.view.PrivacyScannerMainEntry
import com.pelsavio.tmmssuite.tracker.FireBaseTracker
import kotlin.jvm.functions.Function2

object TwitterActionHandler : Function2<Context, Any?, Unit> {
    override fun invoke(context: Context, actionArg: Any?) {
        PrivacyScannerMainEntry.show(context, 1)
        val appContext = AppContextHolder.context
        FireBaseTracker.getInstance(appContext).trackMitaRixActionClick("twitter")
    }
}
