/*
 * One click listener class serves three alert buttons, chosen by kind at construction; any kind
 * other than 0 or 1 acts as report. It works directly on the activity's adapter and binding.
 */
package symenix

import android.view.View
import android.widget.Toast
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.consumer.wtp.symenix.ui.SymeNixAlertActivity
import com.pelsavio.tmmssuite.tracker.FireBaseTracker

/**
 * The buttons of the scam message alert, by kind: 0 close; 1 "not a scam?": the messages become
 * selectable and the report button shows; 2 report the selected messages.
 */
class AlertActionHandler(val activity: SymeNixAlertActivity, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                FireBaseTracker.getInstance(activity).trackSymeNixAlertClose()
                activity.finish()
            }
            1 -> {
                // With no adapter there is nothing to put in edit mode, but the bottom bar still
                // switches.
                activity.adapter?.let {
                    it.editMode = true
                    it.notifyDataSetChanged()
                }
                activity.binding.llReportTip.visibility = View.GONE
                activity.binding.llBottom.visibility = View.VISIBLE
            }
            else -> {
                // Counts the checked messages; a missing adapter or list counts as 0, and 2
                // checked out of 5 reports 2.
                val count = activity.adapter?.msgList?.count { it.isChecked } ?: 0
                FireBaseTracker.getInstance(activity).trackSymeNixReport(count)
                // The thanks toast shows only when something was reported; the alert closes either
                // way.
                if (count > 0) {
                    Toast.makeText(activity, R.string.url_feedback_toast_thanks, Toast.LENGTH_SHORT).show()
                }
                activity.finish()
            }
        }
    }
}
