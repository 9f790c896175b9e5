/*
 * One listener class serves four bars, chosen by the action code given at construction; any code
 * other than 0, 1 or 2 behaves like 3 and marks the current tab read.
 */
package center

import android.view.View
import com.pelsavio.notificationcenter.ui.NotificationCenterActivity

/**
 * Clicks of the notification center's bars: 0 the delete bar outside its button (closes it),
 * 1 its delete button, 2 back, 3 "read all" of the current tab.
 */
class NotificationClickAction(
    private val activity: NotificationCenterActivity,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> activity.rlDelete.visibility = View.GONE
            1 -> activity.deleteSelected()
            2 -> activity.finish()
            else -> activity.readAll()
        }
    }
}
