/*
 * Runnable that resets an AppLockScreenView input. Index 0 clears the pattern and re-enables the
 * PatternView, and other indices empty the PINView and set its text back to black.
 */
package app.lock3

import com.pelsavio.landedor_sdk.R
import com.pelsavio.tmmssuite.consumer.parentalControls.lockscreen.AppLockScreenView
import com.pelsavio.tmmssuite.util.PINView
import com.pelsavio.tmmssuite.util.PatternView

/**
 * AppLockScreenView 的 Runnable 实现
 *
 * 用于延迟重置 PatternView / PINView 状态
 */
class LockScreenResetTask(
    val view: AppLockScreenView,
    val index: Int
) : Runnable {

    override fun run() {
        when (index) {
            0 -> {
                // 清除图案并重新启用 PatternView
                val vh = view.viewHolder
                (vh.patternView as PatternView).clearPattern()
                (vh.patternView as PatternView).isEnabled = true
            }
            else -> {
                // 清空 PINView 并恢复黑色文字
                val vh = view.viewHolder
                (vh.pinInput as PINView).setText("")
                (vh.pinInput as PINView).setTextColor(
                    view.context.resources.getColor(R.color.black)
                )
            }
        }
    }
}
