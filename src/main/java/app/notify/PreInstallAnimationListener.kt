/*
 * Reveals a finished pre-install scan result once a loading animation ends. The loading view is
 * hidden, the header and body panels are shown and the interrupt panel is hidden. The close button
 * and back key get their handlers, and PreInstallPopup fills the panels from the AppInfo result.
 * If filling throws a null-pointer or index error, the popup is dismissed instead. The result is
 * then reported to the analytics tracker along with the app name and developer.
 */
package app.notify

import android.view.View
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.AppContextHolder
import app.url.ScanResultUtils
import issue.report.AppInfo
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.tracker.FireBaseTracker
import app.ui.click2.DebouncedClickListener

class PreInstallAnimationListener(
    private val loadingView: View,
    private val rootView: View,
    private val animation: Animation,
    private val result: AppInfo,
    private val appName: String,
    private val appDeveloper: String
) : Animation.AnimationListener {
    override fun onAnimationStart(ani: Animation) {
        animation.cancel()
    }

    override fun onAnimationEnd(ani: Animation) {
        loadingView.visibility = View.GONE
        val headerView = rootView.findViewById<View>(R.id.rl_pre_install_header) as RelativeLayout
        val bodyView = rootView.findViewById<View>(R.id.rl_pre_install_body) as RelativeLayout
        val botomView = rootView.findViewById<View>(R.id.rl_scan_interrupt) as RelativeLayout
        val closeButton = rootView.findViewById<View>(R.id.iv_close) as ImageView
        val icon = rootView.findViewById<View>(R.id.iv_pre_install_result_icon) as ImageView
        val name = rootView.findViewById<View>(R.id.tv_app_name) as TextView
        val status = rootView.findViewById<View>(R.id.tv_app_status) as TextView
        headerView.visibility = View.VISIBLE
        bodyView.visibility = View.VISIBLE
        botomView.visibility = View.GONE
        closeButton.setOnClickListener(
            DebouncedClickListener(
                DetectionHolder(0)
            )
        )
        rootView.setOnKeyListener(BackKeyListener())
        try {
            PreInstallPopup.showInstallStatus(
                result,
                appName,
                rootView,
                headerView,
                bodyView,
                botomView,
                icon,
                name,
                status
            )
        } catch (e: NullPointerException) {
            // Either caught failure can leave the panels partly filled, so the popup is dismissed
            // rather than left showing, and the tracking call below still runs.
            e.printStackTrace()
            PreInstallPopup.dismissPopup()
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
            PreInstallPopup.dismissPopup()
        }
        // Tracking runs after the display step whether or not it threw one of the two caught
        // exceptions; any other exception from showInstallStatus ends the method before this
        // point.
        val tracker = FireBaseTracker.getInstance(AppContextHolder.appContext)
        tracker.trackPreInstallScanResultInfo(
            "preinstall_scan",
            ScanResultUtils.getScanResultThreatType(result),
            result.appVersion,
            result.versionName,
            result.isSystem,
            result.packageName,
            appName,
            appDeveloper
        )
    }

    override fun onAnimationRepeat(ani: Animation?) {
    }
}
