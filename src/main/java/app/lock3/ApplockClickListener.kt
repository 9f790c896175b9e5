/*
 * Handles clicks on the app-lock screen, with the behaviour picked by the action code fixed at
 * construction. Action 0 starts the forgotten-password flow. Action 1 asks the owner's presenter
 * to check the package lock. Any other code sends the typed user password to the presenter for
 * verification.
 */
package app.lock3

import android.content.Intent
import android.view.View
import app.lock4.AppLockPrefs
import prefs.AppPrefs
import com.pelsavio.tmmssuite.consumer.parentalControls.lockscreen.ApplockScreenViewOIDC
import com.pelsavio.tmmssuite.consumer.parentalControls.page.ForgetPasswordWebViewActivity

class ApplockClickListener(private val owner: ApplockScreenViewOIDC, private val action: Int) : View.OnClickListener{
	override fun onClick(v: View) {
		when (action) {
			0 -> {
				val TAG = ApplockScreenViewOIDC.DEFAULT_ID
				try {
					// Lock type 0 opens the web page and marks the password as needing sync. Any
					// other type shows the owner's forgot dialog instead.
					if (AppLockPrefs.getLockType() == 0) {
						this.owner.context.startActivity(
							Intent().setClass(
								this.owner.context, ForgetPasswordWebViewActivity::class.java
							).addFlags(
								268435456
							)
						)
						AppPrefs.currentEditor.putBoolean(
							"need_sync_passwd", true
						)
					} else {
						this.owner.showForgotDialog()
					}
				} catch (th: Throwable) {
					// Any throwable from opening the page or showing the dialog is printed and
					// swallowed, so the click ends quietly.
					th.printStackTrace()
				}
			}
			1 -> {
				val TAG2 = ApplockScreenViewOIDC.DEFAULT_ID
				this.owner.presenter.checkPackageLock()
			}
			else -> {
				val TAG3 = ApplockScreenViewOIDC.DEFAULT_ID
				val runnable = this.owner.views.txtUserPassword.getText().toString()
				this.owner.presenter.verifyCredential(
					runnable, true
				)
			}
		}
	}
}
