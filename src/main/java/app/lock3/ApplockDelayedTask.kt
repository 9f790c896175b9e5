/*
 * Runs delayed work for the app-lock screen, with the behaviour picked by the action code fixed at
 * construction. Action 0 empties the password field and sets its text back to black. Action 1
 * clears the pattern view and enables it again. Any other code builds and shows an alert saying
 * verification failed because the account was not the same.
 */
package app.lock3

import android.os.Build
import app.config.AppPermissionUtils
import dialog.AlertDialogBuilder
import com.pelsavio.socialprivacyscanner.view.DialogClickListener
import com.pelsavio.landedor_sdk.R
import com.pelsavio.tmmssuite.consumer.parentalControls.lockscreen.ApplockScreenViewOIDC

class ApplockDelayedTask(private val owner: ApplockScreenViewOIDC, private val action: Int) : Runnable {
	override fun run() {
		when (action) {
			0 -> {
				val TAG = ApplockScreenViewOIDC.DEFAULT_ID
				val owner = owner.views
				owner.myPassword.setText("")
				owner.myPassword.setTextColor(this.owner.context.resources.getColor(R.color.black))
			}
			1 -> {
				val TAG2 = ApplockScreenViewOIDC.DEFAULT_ID
				val owner = owner.views
				owner.viewPattern.clearPattern()
				owner.viewPattern.isEnabled = true
			}
			else -> {
				val builder = AlertDialogBuilder(owner.context, 0)
				builder.setTitle(com.pelsavio.tmmspersonal.jp.googleplayversion.R.string.went_wrong)
				builder.setMessage(com.pelsavio.tmmspersonal.jp.googleplayversion.R.string.auth_verify_fail_not_same_account)
				builder.setPositiveButton(com.pelsavio.tmmspersonal.jp.googleplayversion.R.string.ok, DialogClickListener(5))
				val dialog = builder.create()
				// Window type 2038 is set only on API 26 and above when overlay drawing is
				// allowed. Below 26, type 2003 is set with no permission check. On 26 and above
				// without the permission, the dialog keeps its default type.
				if (AppPermissionUtils.canDrawOverlays(owner.context) && Build.VERSION.SDK_INT >= 26) {
					val window = dialog.window
					if (window != null) {
						window.setType(2038)
					}
				}
				if (Build.VERSION.SDK_INT < 26) {
					val window2 = dialog.window
					if (window2 != null) {
						window2.setType(2003)
					}
				}
				dialog.show()
			}
		}
	}
}
