/*
 * Click handler for AppLockScreenView chosen by index. Index 0 opens the forgot-password path,
 * index 1 runs the checker's package-lock check, and other indices verify the typed password as
 * the on-top screen.
 */
package app.lock3

import android.view.View
import app.lock4.AppLockPrefs
import com.pelsavio.tmmssuite.consumer.parentalControls.lockscreen.AppLockScreenView
import com.pelsavio.uicomponent.EditTextDisableAutofill

/**
 * AppLockScreenView 的点击监听器
 *
 * index 0: 忘记密码
 * index 1: 检查包锁定状态
 * 其他: 验证输入的密码
 */
class LockScreenClickListener(
    val view: AppLockScreenView,
    val index: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (index) {
            0 -> {
                try {
                    // Lock type 0 uses the static forgot-password flow and other types use a
                    // dialog; any Throwable is only printed, so a click cannot crash the view.
                    if (AppLockPrefs.getLockType() == 0) {
                        AppLockScreenView.startForgetPasswordFlow(view)
                    } else {
                        view.showForgetPasswordDialog()
                    }
                } catch (thr: Throwable) {
                    thr.printStackTrace()
                }
            }
            1 -> {
                view.pinController.checkPackageLock()
            }
            else -> {
                val inputText = (view.viewHolder.userPasswordInput as EditTextDisableAutofill).text.toString()
                // The Boolean result is ignored because verifyCredential reports through the
                // listener callbacks.
                view.pinController.verifyCredential(inputText, true)
            }
        }
    }
}
