/*
 * Receives the outcome of account verification for the app-lock screen. On success, when a context
 * exists, it resets the lock type to 0, clears the presenter's preferences, updates the app lock
 * for the presenter's package and class, and opens the lock settings page in a new task. On
 * failure it may post follow-up work to the main thread after 500 ms, chosen by reason code.
 */
package app.lock3

import android.content.Intent
import android.os.Handler
import android.os.Looper
import app.Utils
import app.auth.VerifyCallback
import app.lock4.AppLockPrefs
import app.tasks.TaskRunnable
import com.pelsavio.tmmssuite.consumer.parentalControls.lockscreen.ApplockScreenViewOIDC
import com.pelsavio.tmmssuite.consumer.parentalControls.page.AppLockSettingActivity
import com.pelsavio.tmmssuite.sso.AppAuthHandleActivity

class AuthResultHandler(private val owner: ApplockScreenViewOIDC) : VerifyCallback {

	override fun onVerifyResult(activity: AppAuthHandleActivity?, success: Boolean, first: String?, second: String?, third: String?, code: Int){
		val activityHolder = activity as AppAuthHandleActivity
		val src = success as Boolean
		val str = first as String?
		val str2 = second as String?
		val message = third as String?
		val reason = (code as Number).toInt()

		if(src && owner.context != null){
			val presenter = owner.presenter
			AppLockPrefs.setLockType(0)
			presenter.prefs.edit().clear().apply()
			Utils.updateAppLock(true, true, presenter.pkgName, presenter.className, "v_1")
			owner.context.startActivity(Intent(owner.context, AppLockSettingActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
		} else {
			// Reason 51003 shows the account-mismatch alert through ApplockDelayedTask's default
			// branch. Reason 51001 schedules nothing. Every other reason goes to TaskRunnable
			// along with that reason.
			if(reason == 51003){
				Handler(Looper.getMainLooper()).postDelayed(ApplockDelayedTask(owner, 2), 500L)
			} else if (reason != 51001){
				Handler(Looper.getMainLooper()).postDelayed(TaskRunnable(owner, reason, 6), 500L)
			}
		}
	}
}
