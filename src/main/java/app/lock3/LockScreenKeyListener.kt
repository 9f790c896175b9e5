/*
 * Submits lock-screen input on Enter for AppLockScreenView. Index 0 checks the password field with
 * verifyCredential, and other indices check the PIN field with submitInput.
 */
package app.lock3

import android.view.KeyEvent
import android.view.View
import com.pelsavio.tmmssuite.consumer.parentalControls.lockscreen.AppLockScreenView
import com.pelsavio.tmmssuite.util.PINView
import com.pelsavio.uicomponent.EditTextDisableAutofill

/**
 * AppLockScreenView 的 OnKeyListener 实现
 */
class LockScreenKeyListener(
    val view: AppLockScreenView,
    val index: Int
) : View.OnKeyListener {

    override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        when (index) {
            0 -> {
                // Acting only on ACTION_DOWN keeps one Enter press from submitting twice, once for
                // down and once for up.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                    val inputText = (view.viewHolder.userPasswordInput as EditTextDisableAutofill).text.toString()
                    view.pinController.verifyCredential(inputText, true)
                }
                // Returning false leaves the key event unconsumed, so default handling still runs.
                return false
            }
            else -> {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                    val inputText = (view.viewHolder.pinInput as PINView).text.toString()
                    view.pinController.submitInput(inputText)
                }
                return false
            }
        }
    }
}
