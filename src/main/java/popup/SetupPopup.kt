/*
 * Builds the main screen's setup guidance popup, or the chatbot popup when mode is 2, by inflating
 * a layout, measuring it and wrapping it in an AnchoredPopup no wider than the screen. Its buttons
 * get click handlers that refer back to this instance. showDelayed sets the popup to open below
 * the anchor and posts a DelayedAction on the handler, with an index chosen by mode. dismissPopup
 * logs rather than throws any exception from dismissing.
 */
package popup

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import app.AppContextHolder
import app.ui.click2.DebouncedClickListener
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.consumer.main.ui.ActivityActionFunction
import com.pelsavio.tmmssuite.consumer.main.ui.DelayedAction
import app.ui.handlers.ClickHandler
import listeners.ClickHandler as ActionClickListener
import app.config.AppUtils
import android.content.Context

/**
 * 主界面的设置引导弹窗（mode == 2 时为聊天机器人弹窗）
 */
class SetupPopup(
    val anchor: View, is2: Boolean, callback: ActivityActionFunction?, pointY: Int,
    val handler: Handler, val stateHolder: PopupController,
    val dismissListener: DismissListener?,
    /**
     * 2=chatbot
     */
    val mode: Int
) {

    /**
     * pointY becomes this popup's minY, so the popup hides whenever its top edge would sit above
     * pointY.
     */
    val popupWindow: AnchoredPopup
    val arrowUpView: ImageView

    val context: Context

    init {
        if (mode == 2) {
            context = AppContextHolder.context!!
            val li = LayoutInflater.from(context)
            // Create content view
            val contentView = li.inflate(R.layout.ai_chatbot_popup, null)
            arrowUpView = contentView.findViewById<ImageView>(R.id.img_arrow_up)!!
            // Measure
            contentView.measure(
                View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED
            )
            // Create popup
            val finalPopupWidth = if (contentView.measuredWidth > AppUtils.getScreenWidth(context)) AppUtils.getScreenWidth(
                context
            ) else contentView.measuredWidth
            // The content was measured with no constraints, giving its natural width. A wider
            // layout is clamped, e.g. 1200 px content on a 1080 px screen gives a 1080 px popup.
            popupWindow = AnchoredPopup(
                anchor,
                pointY,
                contentView,
                finalPopupWidth
            )
            popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            val closeBtn2 = contentView.findViewById<Button>(R.id.btn_close_2)
            closeBtn2?.setOnClickListener(DebouncedClickListener(ClickHandler(this, 9)))
        } else {
            context = AppContextHolder.context!!
            val li = LayoutInflater.from(context)
            // Create content view
            val contentView = li.inflate(
                if (is2) R.layout.sss_setup_popup_2 else R.layout.sss_setup_popup, null
            )
            // is2 chooses between the two setup layouts, and either one must contain img_arrow_up
            // or the assertion throws.
            arrowUpView = contentView.findViewById<ImageView>(R.id.img_arrow_up)!!

            // Measure
            contentView.measure(
                    View.MeasureSpec.UNSPECIFIED,
                    View.MeasureSpec.UNSPECIFIED
            )
            // Create popup
            val finalPopupWidth = if (contentView.measuredWidth > AppUtils.getScreenWidth(context)) AppUtils.getScreenWidth(
                context
            ) else contentView.measuredWidth
            popupWindow = AnchoredPopup(
                    anchor,
                    pointY,
                    contentView,
                    finalPopupWidth
            )
            popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Click to dismiss
            val mBtnClose = contentView.findViewById<Button>(R.id.btn_close)

            // Buttons are looked up with safe calls, so a layout lacking one just skips its
            // listener; index 7 is this mode's close action.
            mBtnClose?.setOnClickListener(DebouncedClickListener(ClickHandler(this, 7)))

            val mBtnClose2 = contentView.findViewById<Button>(R.id.btn_close_2)
            mBtnClose2?.setOnClickListener(DebouncedClickListener(ActionClickListener(16, mBtnClose2, this)))

            val mBtnSetupIds = contentView.findViewById<Button>(R.id.btn_setup_ids)
            // Unlike the close buttons, the setup button is not debounced and receives the
            // activity callback, which may be null.
            mBtnSetupIds?.setOnClickListener(ActionClickListener(17, this, callback))
        }
    }


    /**
     * 箭头跟随
     */
    fun addArrowLayoutListener(arrowView: ImageView, anchorView: View) {
        // Modes 0 and 1 pass their own number to ArrowLayoutListener, while every other mode,
        // including chatbot 2, passes 3.
        when (mode) {
            0 -> {
                arrowView.viewTreeObserver.addOnGlobalLayoutListener(ArrowLayoutListener(anchorView, arrowView, 0))
            }
            1 -> {
                arrowView.viewTreeObserver.addOnGlobalLayoutListener(ArrowLayoutListener(anchorView, arrowView, 1))
            }
            else -> {
                arrowView.viewTreeObserver.addOnGlobalLayoutListener(ArrowLayoutListener(anchorView, arrowView, 3))
            }
        }
    }

    /**
     * 手动隐藏弹窗
     */
    fun dismissPopup() {
        // All three branches do the same thing: a failing dismiss is printed instead of
        // propagating.
        when (mode) {
            0 -> {
                try {
                    popupWindow.dismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            1 -> {
                try {
                    popupWindow.dismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            else -> {
                try {
                    popupWindow.dismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Every mode sets direction 1, so the popup opens below the anchor; only the posted
     * DelayedAction index differs: 4, 5, or 6 for any other mode.
     */
    fun showDelayed() {
        when (mode) {
            0 -> {
                popupWindow.direction = 1
                handler.post(DelayedAction(this, 4))
            }
            1 -> {
                popupWindow.direction = 1
                handler.post(DelayedAction(this, 5))
            }
            else -> {
                popupWindow.direction = 1
                handler.post(DelayedAction(this, 6))
            }
        }
    }
}
