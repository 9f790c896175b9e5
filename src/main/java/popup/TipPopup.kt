/*
 * Builds the tip popup shown on the main screen. It inflates the tip layout, shows only the
 * downward arrow, measures the content and wraps it in an AnchoredPopup whose minY is pointY. The
 * festival variant switches to a full-width banner and adjusts paddings, text size and the close
 * view's size and position. The close view then gets a debounced handler.
 */
package popup

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.AppContextHolder
import app.ui.click2.DebouncedClickListener
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import app.ui.handlers.ClickHandler
import app.config.AppUtils

/**
 * 主界面的提示弹窗
 */
class TipPopup(
    val anchor: View,
    val tip: String,
    pointY: Int,
    val handler: Handler,
    val stateHolder: PopupController,
    val dismissListener: DismissListener?,
    isFestivalVersion: Boolean
) {

    val popupWindow: AnchoredPopup
    val arrowDownView: ImageView
    val arrowUpView: ImageView
    val tipText: TextView

    init {
        val context = AppContextHolder.context!!
        val li = LayoutInflater.from(context)
        // Create content view
        val contentView = li.inflate(R.layout.tip_popup, null)
        arrowDownView = contentView.findViewById<ImageView>(R.id.img_arrow_down)!!
        arrowUpView = contentView.findViewById<ImageView>(R.id.img_arrow_up)!!
        tipText = contentView.findViewById<TextView>(R.id.tv_tip)!!
        val close = contentView.findViewById<View>(R.id.tip_close)!!
        arrowUpView.visibility = View.GONE
        arrowDownView.visibility = View.VISIBLE
        // Measure
        contentView.measure(
            View.MeasureSpec.UNSPECIFIED,
            View.MeasureSpec.UNSPECIFIED
        )
        // The popup takes the full screen width when the natural width would overflow or in the
        // festival version; otherwise it keeps its measured width, e.g. 600 px content on a 1080
        // px screen stays 600 px.
        popupWindow = if (contentView.measuredWidth > AppUtils.getScreenWidth(context)
            || isFestivalVersion
        ) {
            AnchoredPopup(
                anchor, pointY, contentView,
                AppUtils.getScreenWidth(context)
            )
        } else {
            AnchoredPopup(
                anchor, pointY, contentView,
                contentView.measuredWidth
            )
        }
        //Banner box style
        if (isFestivalVersion) {
            // The banner style pads tip_container on the right side only, leaving room for the
            // close view.
            val tipContainer = contentView.findViewById<ViewGroup>(R.id.tip_container)!!
            tipContainer.setPadding(
                0, 0,
                AppUtils.dp(18f),
                0
            )
            tipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
            // Both leftMargin and marginStart are set so the offset applies in either layout
            // direction.
            val layoutParams = tipText.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.leftMargin = AppUtils.dp(14f)
            layoutParams.marginStart =
                AppUtils.dp(14f)
            layoutParams.topMargin = AppUtils.dp(5f)
            tipText.layoutParams = layoutParams
            tipText.setPadding(
                0, 0,
                0, AppUtils.dp(15f)
            )
            // The cast requires the close view's parent to be a RelativeLayout; CENTER_VERTICAL
            // then centres it vertically in that parent.
            val layoutParamsClose = close.layoutParams as RelativeLayout.LayoutParams
            layoutParamsClose.width =
                AppUtils.dp(36f)
            layoutParamsClose.height =
                AppUtils.dp(44f)
            close.setPadding(0, 0, 0, AppUtils.dp(8f))
            layoutParamsClose.addRule(RelativeLayout.CENTER_VERTICAL)
            close.layoutParams = layoutParamsClose
        }
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // Handler index 8 is this popup's close action, wrapped so repeated taps are debounced.
        close.setOnClickListener(
            DebouncedClickListener(
                ClickHandler(
                    this,
                    8
                )
            )
        )
    }

}
