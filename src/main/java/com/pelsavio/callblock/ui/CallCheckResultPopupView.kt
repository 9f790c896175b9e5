/*
 * Builds a full-width overlay window anchored at the top left, whose content is a
 * DraggablePopupLayout that is given this object. show picks an icon and text from the status
 * code, fills in the number and name, then posts visibility runnable 0. dismiss posts runnable 1.
 * Both go through one main-looper handler, so a dismiss made right after a show runs after it.
 * prepareWindow copies the stored drag position into the layout parameters.
 */
package com.pelsavio.callblock.ui

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import app.callblock.CallBlockStore
import app.callblock.ui.DraggablePopupLayout
import app.callblock.ui.PopupClickListener
import app.callblock.ui.PopupVisibilityRunnable
import com.pelsavio.tmmspersonal.jp.googleplayversion.R

/**
 * The verdict popup shown over the incoming-call screen: the number, its name when known and what
 * the check found. It can be dragged (the place is kept for the next call) and closed.
 */
class CallCheckResultPopupView(context: Context) {
    @JvmField var windowManager: WindowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    /**
     * Uses the overlay type from API 26 and the older phone type before it. The window is not
     * focusable, so key input stays with the call screen, and touches outside it are reported to
     * the popup.
     */
    @JvmField val layoutParams: WindowManager.LayoutParams = WindowManager.LayoutParams(
        WindowManager.LayoutParams.MATCH_PARENT,
        WindowManager.LayoutParams.WRAP_CONTENT,
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        else @Suppress("DEPRECATION") WindowManager.LayoutParams.TYPE_PHONE,
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
        PixelFormat.TRANSLUCENT,
    )
    @JvmField val popupLayout: DraggablePopupLayout = DraggablePopupLayout(this, context)
    @JvmField var hintView: View? = popupLayout.findViewById(R.id.tv_popup_drag_hint)
    @JvmField var showing = false
    private val handler = Handler(Looper.getMainLooper())

    init {
        // With top-start gravity, x and y are offsets from the top-left corner, so a stored
        // position of 0,0 is the screen's top left.
        layoutParams.gravity = Gravity.TOP or Gravity.START
        popupLayout.findViewById<View>(R.id.iv_popup_close).setOnClickListener(PopupClickListener(this))
    }

    /** Fills in the check's verdict ([status] as CallBlockUtil.classifyResult gives it) and shows the popup. */
    fun show(number: String?, name: String?, status: Int) {
        val statusText = popupLayout.findViewById<TextView>(R.id.tv_popup_status)
        val statusIcon = popupLayout.findViewById<ImageView>(R.id.iv_popup_status)
        when (status) {
            // Codes 1, 101 and 1001 to 1005 count as safe. Codes 2, 2002 and 2003 count as
            // suspicious, the same set the receiver ends under block spam.
            1, 101, 1001, 1002, 1003, 1004, 1005 -> {
                statusIcon.setImageResource(R.drawable.callblock_status_safe)
                statusText.setText(R.string.callblock_popup_status_safe)
            }
            2001 -> {
                statusIcon.setImageResource(R.drawable.callblock_status_scam)
                statusText.setText(R.string.callblock_popup_status_scam)
            }
            2, 2002, 2003 -> {
                statusIcon.setImageResource(R.drawable.callblock_status_suspicious)
                statusText.setText(R.string.callblock_popup_status_sus)
            }
            // Code 10 shares the suspicious icon but has its own text.
            10 -> {
                statusIcon.setImageResource(R.drawable.callblock_status_suspicious)
                statusText.setText(R.string.callblock_popup_status_international)
            }
            else -> {
                // Any code not listed, such as 0, shows the no-information state.
                statusIcon.setImageResource(R.drawable.callblock_status_no_info)
                statusText.setText(R.string.callblock_popup_status_no_info)
            }
        }
        popupLayout.findViewById<TextView>(R.id.tv_popup_number).text = number
        val nameView = popupLayout.findViewById<TextView>(R.id.tv_popup_name)
        nameView.text = name
        // A null or empty name hides the row, so an unknown caller shows only the number.
        nameView.visibility = if (name.isNullOrEmpty()) View.GONE else View.VISIBLE
        // Posted rather than run directly, so the change happens on the main looper in order with
        // dismiss.
        handler.post(PopupVisibilityRunnable(this, 0))
    }

    fun dismiss() {
        // The receiver calls this when the call goes idle and then drops its reference.
        handler.post(PopupVisibilityRunnable(this, 1))
    }

    companion object {
        /** Puts the popup where it was last dragged to (top of the screen at first). */
        @JvmStatic
        fun prepareWindow(view: CallCheckResultPopupView) {
            // Both default to 0, so before any drag has been saved the popup sits at the top left.
            view.layoutParams.x = CallBlockStore.store.getInt("callDialog_position_x", 0)
            view.layoutParams.y = CallBlockStore.store.getInt("callDialog_position_y", 0)
        }
    }
}
