/*
 * Click handler for a popup's submit action: it removes that popup, records status 1 for its URL
 * in the handled-URL database, then hands off to PopupManager.showThanksToast.
 */
package malicious.url.feedback

import android.view.View
import android.view.WindowManager
import com.pelsavio.tmmssuite.feedback.HandledURLDatabase
import debug.DebugLog

class PopupSubmitClickListener(
    private val windowManager: WindowManager,
    private val popup: View,
    private val url: String,
    private val code: Int,
    private val mode: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        try {
            // The steps run in order; an exception in one skips the rest and is only logged.
            windowManager.removeView(popup)
            HandledURLDatabase.instance.updateStatus(url, 1)
            PopupManager.showThanksToast(code, mode, url)
        } catch (e: Exception) {
            DebugLog.log("submit link exception, ", e.message, "MaliciousURLFeedback")
        }
    }
}
