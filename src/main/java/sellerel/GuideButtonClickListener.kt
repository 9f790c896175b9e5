/*
 * Handles the guide's buttons by action code. Codes 0 and 1 both close the guide through its
 * callback and differ only in the tracked label. Any other code starts sign-in. Every action first
 * records the click in AppPrefs and ends by sending a tracking event.
 */
package sellerel

import android.view.View
import com.pelsavio.tmmssuite.consumer.main.ui.guide.FeaturesGuideView
import com.pelsavio.tmmssuite.tracker.FireBaseTracker
import app.AppContextHolder
import prefs.AppPrefs

class GuideButtonClickListener(
    private val guideView: FeaturesGuideView,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                AppPrefs.onSelleRelClicked()
                guideView.callback?.close()
                FireBaseTracker.getInstance(AppContextHolder.appContext).trackClick("feeling_curious_close")
            }
            1 -> {
                AppPrefs.onSelleRelClicked()
                guideView.callback?.close()
                FireBaseTracker.getInstance(AppContextHolder.appContext)
                    .trackClick("feeling_curious_not_now")
            }
            else -> {
                AppPrefs.onSelleRelClicked()
                val callback = guideView.callback
                if (callback != null) {
                    // The callback is assumed to be a FirstTipGuideCallback, and any other
                    // callback type throws ClassCastException here.
                    val activity = (callback as FirstTipGuideCallback).activity
                    // Leave the tip screen when sign-in could not be started
                    if (activity.tipController?.startCredentialFlow(activity, null, "fromFirstTimeTip") != true) {
                        // This branch is also reached when tipController is null, because the
                        // result is compared with true. The click is recorded a second time before
                        // the activity finishes.
                        AppPrefs.onSelleRelClicked()
                        activity.finish()
                    }
                }
                FireBaseTracker.getInstance(AppContextHolder.appContext)
                    .trackClick("feeling_curious_sign_in")
            }
        }
    }
}
