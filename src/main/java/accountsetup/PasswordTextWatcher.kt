/*
 * Submits the PIN only when the typed text has exactly PINView.PIN_LENGTH characters, handing it
 * to the owner view's controller or presenter.
 */
package accountsetup

import android.text.Editable
import android.text.TextWatcher
import com.pelsavio.tmmssuite.consumer.parentalControls.lockscreen.AppLockScreenView
import com.pelsavio.tmmssuite.consumer.parentalControls.lockscreen.ApplockScreenViewOIDC
import com.pelsavio.tmmssuite.util.PINView

/**
 * Watches the PIN input of a lock screen: once all the digits of a PIN are typed, they are checked
 * (kind 2 AppLockScreenView, kind 3 ApplockScreenViewOIDC).
 */
class PasswordTextWatcher(private val owner: Any, private val kind: Int) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        val input = s?.toString() ?: return
        // Shorter or longer text is ignored, and null text has already returned above.
        if (input.length != PINView.PIN_LENGTH) return
        // Only kind 2 is treated as AppLockScreenView; any other kind is cast to
        // ApplockScreenViewOIDC.
        when (kind) {
            2 -> (owner as AppLockScreenView).pinController.submitInput(input)
            else -> (owner as ApplockScreenViewOIDC).presenter.submitInput(input)
        }
    }
}
