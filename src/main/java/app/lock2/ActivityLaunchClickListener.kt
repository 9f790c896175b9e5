/*
 * Click handler for an app-lock choice row. It tints mLayout with the app_lock_layout_click
 * colour. It then starts the pattern lock screen when mMode is 0, or the pin-code screen for any
 * other value. Last, it dismisses the dialog passed in as mAutoDismisslistener.
 */
package app.lock2

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.consumer.parentalControls.page.APPLockPatternActivity
import com.pelsavio.tmmssuite.consumer.parentalControls.page.APPLockPincodeActivity
import android.app.Dialog as ProgressDialog2

class ActivityLaunchClickListener(private val mLayout: RelativeLayout,
        private val mContext: Context, private val mAutoDismisslistener: ProgressDialog2,
        private val mMode: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        // Both branches differ only in the activity class they launch.
        when (mMode) {
            0 -> {
                mLayout.setBackgroundColor(mContext.resources.getColor(R.color.app_lock_layout_click))
                with(Intent()) {
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an
                    // Activity. The dialog is dismissed only after the launch call returns.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    setClass(mContext, APPLockPatternActivity::class.java)
                    mContext.startActivity(this)
                }
                mAutoDismisslistener.dismiss()
            }

            else -> {
                mLayout.setBackgroundColor(mContext.resources.getColor(R.color.app_lock_layout_click))
                with(Intent()) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    setClass(mContext, APPLockPincodeActivity::class.java)
                    mContext.startActivity(this)
                }
                mAutoDismisslistener.dismiss()
            }
        }
    }
}
