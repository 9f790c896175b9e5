package sellerel

import android.view.View
import com.pelsavio.tmmssuite.consumer.main.ui.guide.FirstTipActivity
import com.pelsavio.tmmssuite.tracker.ABTest
import prefs.AppPrefs

class FirstTipGuideCallback(val activity: FirstTipActivity) : SelleRelCallback {
    /** The screen the demo pages are opened from. */
    val context: android.content.Context
        get() = activity

    override fun close() {
        // Step 4 is saved first; mode 3 then overwrites it with 1 before showing the first tip.
        AppPrefs.setFirstTipStep(4)
        when (ABTest.getClassicTipMode()) {
            // Classic tip mode 3 goes on to the first tip instead of leaving
            3 -> {
                activity.binding.featuresGuideView.visibility = View.GONE
                AppPrefs.setFirstTipStep(1)
                activity.showFirstTip()
            }
            else -> {
                // Other modes end the tip flow and leave.
                AppPrefs.finishFirstTip()
                activity.finish()
            }
        }
    }
}
