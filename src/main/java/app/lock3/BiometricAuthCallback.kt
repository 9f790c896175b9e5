/*
 * Reacts to a biometric prompt's callbacks for BiometricHoldingActivity. Each reaction runs on the
 * activity's lifecycle scope with the main immediate dispatcher. Failure and success are handed to
 * handler jobs built from the prompt's title, plus the subtitle on success. Errors are logged and
 * then either retried or end with the activity finishing. The retry count sits in a shared
 * Ref.IntRef, so it persists across callbacks and is visible to whoever passed it in.
 */
package app.lock3

import androidx.core.app.l0_2
import app.Utils
import events.CoroutineScopes
import events.EventBus
import app.lock2.LockStateEvent
import app.lock2.SingletonHolder
import app.misc2.AppUtils
import androidx.biometric.BiometricPrompt
import com.pelsavio.tmmssuite.consumer.parentalControls.lockscreen.BiometricHoldingActivity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BiometricAuthCallback(
	private val biometricActivity: BiometricHoldingActivity,
	private val retryCount: Ref.IntRef,
	private val title: String,
	private val subtitle: String
) : BiometricPrompt.AuthenticationCallback() {

	override fun onAuthenticationFailed() {
		// The failure job is a suspend lambda object, handed to launch as its block
		AppUtils.getLifecycleScope(biometricActivity).launch(
			Dispatchers.Main.immediate,
			block = BiometricFailureHandler(title, biometricActivity, null) as suspend CoroutineScope.() -> Unit
		)
	}

	override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
		AppUtils.getLifecycleScope(biometricActivity).launch(Dispatchers.Main.immediate) {
			Utils.logNoticeTagged("Biometric", "Authentication Error with " + errorCode + ", msg:" + errString)
			// Code 7 cancels the prompt, posts a LockStateEvent and asks the singleton to check
			// success after 30 s. Any code other than 5 or 7 only cancels. Code 5 is retried while
			// the counter is 0 to 4, which allows five retries, and at 5 it cancels. Every branch
			// except a retry then finishes the activity.
			if(errorCode == 7){
				biometricActivity.biometricPrompt.cancelAuthentication()
				EventBus.post(CoroutineScopes.getEventBus(), LockStateEvent())
				SingletonHolder.getInstance().checkSuccessWithDelay(30000L)
			} else if(errorCode != 5){
				biometricActivity.biometricPrompt.cancelAuthentication()
			} else if (retryCount.element < 5){
				retryCount.element += 1
				l0_2.v("ERROR_CANCELED retry, count:", retryCount.element, "Biometric")
				biometricActivity.biometricPrompt.authenticate(biometricActivity.promptInfo)
				// Returning here skips finish, so the activity stays open under the re-shown
				// prompt.
				return@launch
			} else {
				biometricActivity.biometricPrompt.cancelAuthentication()
			}
			biometricActivity.finish()
		}
	}

	override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
		// The success job is a suspend lambda object, handed to launch as its block
		AppUtils.getLifecycleScope(biometricActivity).launch(
			Dispatchers.Main.immediate,
			block = BiometricSuccessHandler(title, subtitle, biometricActivity, null) as suspend CoroutineScope.() -> Unit
		)
	}
}
