/*
 * Starts the keypad activity from the call block history activity on every click. The clicked view
 * is ignored, so one listener can serve any number of buttons.
 */
package historyui

import android.content.Intent
import android.view.View
import com.pelsavio.callblock.ui.CallDialerActivity
import com.pelsavio.callblock.ui.CallblockHistoryActivity

/** The history's call button: opens the keypad that checks a number before it is called. */
class MakeCallClickListener(private val activity: CallblockHistoryActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.startActivity(Intent(activity, CallDialerActivity::class.java))
    }
}
