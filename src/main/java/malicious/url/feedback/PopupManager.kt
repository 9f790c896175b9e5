/*
 * Tracks popup views added to the window manager, removes them on request, and shows a thanks
 * message after a URL report. Its init block runs once, on first use of the object, and registers
 * a receiver for the close-system-dialogs broadcast only if an app context exists at that moment.
 * showThanksToast ends the submit path: it shows the message, clears the tracked popups, and
 * starts a background SendFeedbackJob. The two view lists and lastUrl are shared mutable state
 * that the dismiss methods reset.
 */
package malicious.url.feedback

import android.content.IntentFilter
import android.os.Build
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import app.AppContextHolder
import app.DeviceUtils
import app.config.AppUtils
import com.google.gson.internal.n_2
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import debug.DebugLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object PopupManager {
    /**
     * Views added as report popups; dismissPopups removes them and empties the list.
     */
    val popups = ArrayList<View>()
    val thanksPopups = ArrayList<View>()
    var popupView: View? = null
    var lastUrl: String? = null

    init {
        // From API 33 (TIRAMISU) registration goes through ExportedReceiverCompat instead of
        // registerReceiver; with no context at first use, no receiver is registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            AppContextHolder.context?.let {
                androidx.core.app.ExportedReceiverCompat.r(it, CloseDialogsReceiver(), IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS"))
            }
        } else {
            AppContextHolder.context?.registerReceiver(CloseDialogsReceiver(), IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS"))
        }
    }

    fun dismissPopups() {
        val ws = AppContextHolder.context?.getSystemService("window") as WindowManager
        // Walks backwards so that removeAt(i) does not shift the indexes still to visit; a view
        // whose removeView throws is logged and skipped, then dropped by the clear() below anyway.
        for (i in popups.size - 1 downTo 0) {
            try {
                ws.removeView(popups.get(i))
                popups.removeAt(i)
            } catch (e: Exception) {
                DebugLog.log("popup dismiss exception, ", e.message, "MaliciousURLFeedback")
            }
        }
        lastUrl = null
        popups.clear()
    }

    fun dismissThanksPopups() {
        val ws = AppContextHolder.context?.getSystemService("window") as WindowManager
        // Same backward removal as dismissPopups, but lastUrl is left as it is.
        for (i in thanksPopups.size - 1 downTo 0) {
            try {
                ws.removeView(thanksPopups.get(i))
                thanksPopups.removeAt(i)
            } catch (e: Exception) {
                DebugLog.log("thanks dismiss exception, ", e.message, "MaliciousURLFeedback")
            }
        }
        thanksPopups.clear()
    }

    /**
     * code and mode pass unchanged into SendFeedbackJob as its feedback type and level; a null or
     * empty url still shows the message and dismisses popups but sends nothing.
     */
    fun showThanksToast(code: Int, mode: Int, url: String?) {
        // Tablets use the shared AppUtils toast helper, while phones build the same layout by hand
        // with a long duration.
        if (DeviceUtils.isTablet()) {
            AppUtils.showToast(AppContextHolder.context, 2131231389, R.layout.icon_toast_without_min_width, AppContextHolder.context?.getString(R.string.url_feedback_toast_thanks) ?: "")
        } else {
            val msg = AppContextHolder.context?.getString(R.string.url_feedback_toast_thanks) ?: ""
            val timeout = AppUtils.toastDuration
            val context = AppContextHolder.context
            // msg falls back to an empty string when there is no context, and then phones show no
            // toast.
            if (!TextUtils.isEmpty(msg)) {
                try {
                    val view = LayoutInflater.from(context).inflate(R.layout.icon_toast_without_min_width, null)
                    view.findViewById<ImageView>(R.id.icon)!!.setImageResource(2131231389)
                    view.findViewById<TextView>(R.id.desc)!!.setText(msg)
                    val toast = Toast(context)
                    toast.view = view
                    toast.duration = Toast.LENGTH_LONG
                    // Keeps the toast's current vertical offset and changes only its gravity.
                    toast.setGravity(81, 0, toast.getYOffset())
                    toast.show()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // Runs even if the toast failed, because toast errors are caught above; canSend gates only
        // the network report, not the dismissal.
        try {
            dismissPopups()
            if (!url.isNullOrEmpty() && AppUtils.canSend(AppContextHolder.context)) {
                // The report runs off the calling thread, on Dispatchers.Default.
                n_2.c().launch(context = Dispatchers.Default) {
                    SendFeedbackJob(url, code, mode).run()
                }
            }
        } catch (e: Exception) {
            DebugLog.log("show thanks, ", e.message, "MaliciousURLFeedback")
        }
    }
}
