/*
 * Submits lock-screen text when a key event reaches the attached view. Action 0 sends the password
 * field to the presenter's submitInput, and any other action verifies the user-password field.
 */
package app.lock3

import android.view.KeyEvent
import android.view.View
import com.pelsavio.tmmssuite.consumer.parentalControls.lockscreen.ApplockScreenViewOIDC

class ApplockKeyListener (private val owner: ApplockScreenViewOIDC, private val action: Int) : View.OnKeyListener{
	override fun onKey(view: View, keyCode: Int, keyEvent: KeyEvent): Boolean {
		when(action){
			0 ->{
				val TAG = ApplockScreenViewOIDC.DEFAULT_ID
				// Only key code 66 with event action 0 submits. Returning false leaves every event
				// unconsumed.
				if (keyCode == 66 && keyEvent.action == 0) {
					val charSequence = owner.views.myPassword.text.toString()
					owner.presenter.submitInput(charSequence)
				}
				return false
			}
			else ->{
				val TAG = ApplockScreenViewOIDC.DEFAULT_ID
				if (keyCode == 66 && keyEvent.action == 0) {
					val channelCount = owner.views.txtUserPassword.text.toString()
					owner.presenter.verifyCredential(channelCount.toString(), true)
				}
				return false
			}
		}
	}
}
