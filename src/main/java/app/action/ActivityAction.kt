/*
 * Handles the sign-in page's clicks. Each listener is fixed to one kind, and kinds other than 12
 * do nothing. The password toggle flips the field's transformation and sets the icon to match. It
 * reads the views from Login on every click, so it works once the page has set them.
 */
package app.action

import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import com.pelsavio.tmmssuite.consumer.login.ui.Login

/**
 * Click actions of the sign-in page, by kind. 12: the eye icon shows or masks the password (the
 * icon is dimmed while the password is masked); the cursor stays at the end of the text.
 */
class ActivityAction(private val login: Login, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            12 -> {
                // Before the page has its password field, the click does nothing.
                val input = login.passwordInput ?: return
                val masked = input.transformationMethod is PasswordTransformationMethod
                input.transformationMethod = if (masked) {
                    HideReturnsTransformationMethod.getInstance()
                } else {
                    PasswordTransformationMethod.getInstance()
                }
                // The icon shows the new state: a password that was masked is now visible, so
                // alpha 1; a visible one is masked again, so 0.5.
                login.passwordShowIcon?.alpha = if (masked) 1f else 0.5f
                // Changing the transformation moves the cursor, so it is placed after the last
                // character again, or at 0 on empty text.
                input.setSelection(input.text?.length ?: 0)
            }
        }
    }
}
