/*
 * Opens a lock-setup screen from a click and records the choice with FireBaseTracker under the
 * given canonical name. Action 0 opens the PIN setup activity and tracks a set-PIN click. Any
 * other action opens the pattern setup activity and tracks a set-pattern click. Both intents carry
 * FLAG_ACTIVITY_NEW_TASK, which Android needs when the context is not an activity.
 */
package app.lock3

import android.content.Context
import android.content.Intent
import android.view.View
import com.pelsavio.tmmssuite.consumer.parentalControls.lockscreen.ApplockScreenViewOIDC
import com.pelsavio.tmmssuite.consumer.parentalControls.page.APPLockPatternActivity
import com.pelsavio.tmmssuite.consumer.parentalControls.page.APPLockPincodeActivity
import com.pelsavio.tmmssuite.tracker.FireBaseTracker

class ModeChoiceClickListener(private val context: Context, private val canonicalName: String, private val action: Int) : View.OnClickListener{
	override fun onClick(view: View) {
		when(action){
			0 ->{
				val TAG = ApplockScreenViewOIDC.DEFAULT_ID
				context.startActivity(Intent(context, APPLockPincodeActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
				// Tracking runs after startActivity, so if starting the activity throws, the click
				// is not tracked.
				FireBaseTracker.getInstance(context).trackSetPinClick(canonicalName)
			}
			else ->{
				val TAG = ApplockScreenViewOIDC.DEFAULT_ID
				context.startActivity(Intent(context, APPLockPatternActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
				FireBaseTracker.getInstance(context).trackSetPatternClick(canonicalName)
			}
		}
	}
}
