/*
 * Shows a bottom overlay window that reports a pre-install scan of an app. startPreinstallCheck
 * filters out progress-like summaries, replaces any existing overlay with a new one, and starts
 * the spinner plus a background PreInstallRequest. showInstallStatus paints a verdict into the
 * overlay's views and launches a follow-up coroutine. The single overlay is held in popupView;
 * dismissPopup clears pending handler work before removing it and runs on replacement, on
 * close-dialog or screen-off broadcasts, and from a timer. The views and the window manager come
 * from the app context, which must be set before first use.
 */
package app.notify

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.AppContextHolder
import app.Utils
import app.config.AppUtils as ConfigAppUtils
import app.lifecycle.LocaleMapper
import app.scan2.ScanSettings
import app.url.ScanResultUtils
import com.google.gson.internal.n_2
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import debug.DebugLog
import issue.report.AppInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object PreInstallPopup {
    @JvmField
    val windowManager: Lazy<WindowManager> = lazy {
        AppContextHolder.appContext!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    }


    /**
     * Holds the one attached overlay, or null when none is shown; it is set before addView so
     * dismissPopup can find it.
     */
    @SuppressLint("StaticFieldLeak")
    @JvmField
    var popupView: View? = null

    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun startPreinstallCheck(packageName: String, summary: String?) {
        // Skips summaries that look like progress: null or empty, ending in an ellipsis, or
        // starting or ending with digits and a percent sign. For example, "Downloading 45%" and
        // "12% done" are skipped, while "Installed" opens the popup.
        if (!(summary.isNullOrEmpty() || summary.endsWith("…") || summary.endsWith("...") || summary.contains(Regex("[0-9]+%$")) || summary.contains(Regex("^[0-9]+%")))) {
            val context: Context = AppContextHolder.appContext!!
            // Uses the overlay type on O and later, the phone type from API 25, and the toast type
            // below that.
            val windowType: Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) WindowManager.LayoutParams.TYPE_PHONE
            else WindowManager.LayoutParams.TYPE_TOAST
            val params = WindowManager.LayoutParams().apply {
                height = WindowManager.LayoutParams.WRAP_CONTENT
                width = WindowManager.LayoutParams.MATCH_PARENT
                format = PixelFormat.TRANSLUCENT
                gravity = Gravity.BOTTOM
                // The window never takes focus, and touches outside it reach the app beneath.
                flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                type = windowType
            }

            val inflater = LayoutInflater.from(context)

            /** setup popup view */
            val popup: View = inflater.inflate(R.layout.googleplay_popupwindow, null)
            // Any earlier overlay is removed first so at most one is attached.
            dismissPopup()
            popupView = popup
            // If addView fails, for example because the overlay is refused, the error is caught
            // and printed, and the scan does not start.
            try {
                windowManager.value.addView(popup, params)
                startScanAnimation(popup, packageName, summary)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    @JvmStatic
    fun startScanAnimation(popup: View, packageName: String, summary: String?) {
        val scanningIcon = popup.findViewById<View>(R.id.img_scanning_icon)!!
        val scanningBody = popup.findViewById<View>(R.id.ll_scanning_body)!!
        scanningBody.visibility = View.VISIBLE
        val scanningAnimation = AnimationUtils.loadAnimation(AppContextHolder.appContext!!, R.anim.scan_blocker_spinner).apply {
            repeatMode = Animation.INFINITE
            setAnimationListener(EmptyAnimationListener())
        }
        val startTime = System.currentTimeMillis()
        Utils.logSevereTagged("Pre-Installation Scan", "do play scan: $packageName, $summary")
        // The request runs on the IO dispatcher with the start time and the views it updates,
        // while the spinner starts on the calling thread right after the launch.
        n_2.c().launch(Dispatchers.IO) { PreInstallRequest(packageName, summary, startTime, popup, scanningBody, scanningAnimation).run() }
        scanningIcon.startAnimation(scanningAnimation)
    }


    @JvmStatic
    fun showInstallStatus(
        info: AppInfo, appName: String, popup: View, statusLayout: RelativeLayout, scanningLayout: RelativeLayout,
        interruptLayout: RelativeLayout, statusIcon: ImageView, statusTitle: TextView, statusSubtitle: TextView
    ) {
        val level = ScanSettings.getProtectionLevel()
        val riskLevel = info.cloudInfo.privacyLevel
        val context: Context = AppContextHolder.appContext!!
        // Verdicts are chosen in order: an unsafe package name wins; otherwise a missing package
        // name with risk below 3 is judged against the threshold; anything else shows as
        // dangerous.
        if (ScanResultUtils.isUnsafe(info.packageName ?: "")) {
            statusLayout.setBackgroundResource(2131231834)
            statusIcon.setImageResource(2131231414)
            // Each status string must contain a line break: the part before it becomes the title
            // and the trimmed part after it the subtitle, so a string without one throws.
            val text = context.getString(R.string.pre_install_unsafe, appName).split("\n")
            statusTitle.text = text[0]
            statusSubtitle.text = text[1].trim()
        } else {
            if (info.packageName.isNullOrEmpty() && riskLevel < 3) {
                // Risk below riskThreshold(level) is decided by errorCode. Risk at or above it shows
                // privacy risk.
                if (riskLevel < DebugLog.riskThreshold(level)) {
                    val errorCode = info.cloudInfo.type
                    // Error code 0 swaps to the interrupt panel, 404 removes the overlay, and any
                    // other code shows the safe result.
                    if (errorCode == 0) {
                        statusLayout.visibility = View.GONE
                        scanningLayout.visibility = View.GONE
                        interruptLayout.visibility = View.VISIBLE
                        val title = popup.findViewById<TextView>(R.id.tv_scan_interrupt_title)!!
                        val subtitle = popup.findViewById<TextView>(R.id.tv_scan_interrupt_desc)!!
                        val text = context.getString(R.string.pre_install_unknown_error).split("\n")
                        title.text = text[0]
                        subtitle.text = text[1].trim()
                    } else if (errorCode == 404) {
                        dismissPopup()
                    } else {
                        statusLayout.setBackgroundResource(2131231832)
                        statusIcon.setImageResource(2131231412)
                        val text = context.getString(R.string.pre_install_safe, appName).split("\n")
                        statusTitle.text = text[0]
                        statusSubtitle.text = text[1].trim()
                        // Earlier callbacks are cleared, so only this 3000 ms auto-dismiss stays
                        // pending.
                        mainHandler.removeCallbacksAndMessages(null)
                        mainHandler.postDelayed({ dismissPopup() }, 3000)
                    }
                } else {
                    statusLayout.setBackgroundResource(2131231834)
                    statusIcon.setImageResource(2131231414)
                    var privacyRiskText = context.getString(R.string.pre_install_privacy_risk, appName).split("\n")
                    val currentLocale: String = LocaleMapper.formatLocale(AppContextHolder.appContext!!.resources.configuration.locale.toString(), "_")
                    // For locales containing ja, the privacy text is read without the app name.
                    if (currentLocale.contains("ja")) {
                        privacyRiskText = context.getString(R.string.pre_install_privacy_risk).split("\n")
                    }
                    statusTitle.text = privacyRiskText[0]
                    statusSubtitle.text = privacyRiskText[1].trim()
                }
            } else {
                statusLayout.setBackgroundResource(2131231833)
                statusIcon.setImageResource(2131231413)
                val text = context.getString(R.string.pre_install_dangerous, appName).split("\n")
                statusTitle.text = text[0]
                statusSubtitle.text = text[1].trim()
            }
        }

        // The follow-up coroutine is launched on IO after every branch, including the 404 case
        // that has already dismissed the overlay.
        n_2.c().launch(Dispatchers.IO) { PreinstallScanCoroutine(info, appName, null).invokeSuspend(Unit) }
    }


    @JvmStatic
    fun handleCloseSystemDialog(intent: Intent?) {
        // 1 = home key, 2 = recent apps, 0 = any other reason
        var reasonType = 0
        if (intent != null && Intent.ACTION_CLOSE_SYSTEM_DIALOGS == intent.action) {
            reasonType = when (intent.getStringExtra("reason")) {
                "homekey" -> 1
                "recentapps" -> 2
                else -> 0
            }
        }
        // The home key, recent apps or screen off dismiss the overlay; a close-dialogs broadcast
        // with any other reason, or a null intent, leaves it up.
        if (reasonType != 0 || Intent.ACTION_SCREEN_OFF == intent?.action) {
            dismissPopup()
        }
    }


    @JvmStatic
    fun dismissPopup() {
        // Does nothing when no overlay is held; removeViewImmediate detaches the view
        // synchronously, and errors are printed rather than thrown.
        if (popupView != null) {
            try {
                mainHandler.removeCallbacksAndMessages(null)
                windowManager.value.removeViewImmediate(popupView)
                popupView = null
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }


}
