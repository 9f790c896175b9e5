/*
 * Shows a full-width bottom popup over a list screen, with text that depends on whether the
 * license has expired or is in trial. Eligibility is read once at construction, and a scroll
 * listener is attached to the RecyclerView. setVisible decides whether to show or dismiss the
 * popup. showPopup builds the PopupWindow lazily on first use and anchors it to the bottom of the
 * list's window.
 */
package app.reportpopup

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.ReportPopupScrollListener

import app.AppContextHolder
import app.Utils
import app.config.AppUtils
import app.license.LicenseUtils
import app.ui.click.ClickHandler
import app.ui.click2.DebouncedClickListener

import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.service.NetworkJobManager

class ReportBottomPopup(
    activity: Activity,
    recyclerView: RecyclerView,
    fromPage: String?
) {

    val activity = activity
    private var popupWindow: PopupWindow? = null
    private var touchable = true
    private var visible = false
    var fromPage = fromPage
    private var recyclerView = recyclerView
    /**
     * These flags are computed once, so a license change after construction is not reflected until
     * a new instance is built.
     */
    private var isProtectionExpired = LicenseUtils.isExpired(AppContextHolder.context!!)
    private var isTrial: Boolean = NetworkJobManager.getInstance(AppContextHolder.context!!).isTrial
    /**
     * When neither flag holds, setVisible(true) and showPopup do nothing.
     */
    private var showPopInThisPage = isProtectionExpired || isTrial


    init {
        recyclerView.addOnScrollListener(ReportPopupScrollListener(this, 1))
    }

    fun setVisible(visible: Boolean) {
        if (visible) {
            if (!showPopInThisPage){
                return
            }
            // visible is never reset on dismiss, so after the first show only a list that cannot
            // scroll gets the popup again. A scrollable list that was shown once and then hidden
            // stays hidden on later setVisible(true) calls.
            if (this.visible && !touchable) {
                showPopup()
            }
            if (!this.visible) {
                this.visible = true
                if (!recyclerView.canScrollVertically(-1) && !recyclerView.canScrollVertically(1)) { // 判断RecyclerView是否可上下滚动
                    // A false touchable makes showPopup set the window touchable and
                    // outside-touchable, and lets every later setVisible(true) re-show the popup.
                    touchable = false
                }
                showPopup()
            }
        } else {
            popupWindow?.dismiss()
        }
    }

    fun showPopup() {
        if (!showPopInThisPage){
            return
        }
        // The window is built once and reused. If building fails, popupWindow stays null and the
        // next call tries again.
        if (popupWindow == null) {
            val view: View
            try {
                view = LayoutInflater.from(AppContextHolder.context!!).inflate(R.layout.popup_protection_expiring, null)
                // The expired text takes precedence over the trial text when both hold.
                if (isProtectionExpired) {
                    view.findViewById<TextView>(R.id.tv_protection_expire)!!.text = activity.resources.getString(R.string.report_protection_expired)
                } else if(isTrial) {
                    view.findViewById<TextView>(R.id.tv_protection_expire)!!.text = activity.resources.getString(R.string.report_protection_expiring)
                }
                view.findViewById<View>(R.id.btn_activate_now)!!.setOnClickListener(DebouncedClickListener(ClickHandler(this, 3)))
                val width = AppUtils.getScreenWidth(activity)
                val height = ViewGroup.LayoutParams.WRAP_CONTENT
                // The popup spans the full screen width with a height fitted to its content, and
                // it is created non-focusable.
                popupWindow = PopupWindow(view, width, height, false)
                popupWindow!!.contentView = view
                if (!touchable) {
                    popupWindow!!.isTouchable = true
                    popupWindow!!.isOutsideTouchable = true
                }
                // 设置动画
                popupWindow!!.animationStyle = R.style.pop_bottom_animation
                // 设置背景颜色
                popupWindow!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            } catch (e: Exception) {
                e.printStackTrace()
                Utils.logSevereTagged(
                    "ReportBottomPopup",
                    "show bottom popup failed"
                )
                return
            }
        }
        try {
            // Showing can throw, and the failure is only logged. The built window is kept for the
            // next attempt.
            popupWindow?.showAtLocation(recyclerView, Gravity.BOTTOM, 0, 0)
        } catch (e: Exception) {
            e.printStackTrace()
            Utils.logSevereTagged(
                "ReportBottomPopup",
                "show bottom popup failed"
            )
        }
    }

}
