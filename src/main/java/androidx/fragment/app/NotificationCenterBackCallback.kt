/*
 * A back-press callback, enabled from construction, that either hides the activity's delete bar or
 * finishes the activity.
 */
package androidx.fragment.app

import android.view.View
import androidx.activity.OnBackPressedCallback
import com.pelsavio.notificationcenter.ui.NotificationCenterActivity

/**
 * Back key of the notification center: a shown delete bar is hidden first; otherwise the screen
 * closes.
 */
class NotificationCenterBackCallback(private val activity: NotificationCenterActivity) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        // After one press hides the bar, the next press takes the else branch and closes the
        // screen.
        if (activity.rlDelete.visibility == View.VISIBLE) {
            activity.rlDelete.visibility = View.GONE
            activity.currentPosition = -1
        } else {
            activity.finish()
        }
    }
}
