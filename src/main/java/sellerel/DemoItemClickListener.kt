/*
 * Handles a tap on one feature-demo card. It looks up the item at the position captured when the
 * listener was built, launches the demo screen for that item's type, and then reports the click
 * with the type's code. PRE_INSTALL starts its activity with a plain intent, while four other
 * types use their activity's start helper. Any other type opens nothing, but the click is still
 * tracked.
 */
package sellerel

import android.content.Intent
import android.view.View
import app.ui.guide.ContentListAdapter
import com.pelsavio.tmmssuite.consumer.main.ui.guide.FeaturesGuideView
import com.pelsavio.tmmssuite.consumer.main.ui.guide.SymeNixDemoActivity
import com.pelsavio.tmmssuite.consumer.main.ui.guide.EvriVoDemoActivity
import com.pelsavio.tmmssuite.consumer.main.ui.guide.PreInstallDemoActivity
import com.pelsavio.tmmssuite.consumer.main.ui.guide.WifiCheckerDemoActivity
import com.pelsavio.tmmssuite.consumer.wtp.contentshield.WebGuardDemoActivity
import com.pelsavio.tmmssuite.tracker.FireBaseTracker
import app.AppContextHolder

class DemoItemClickListener(
    private val adapter: ContentListAdapter,
    private val position: Int,
    private val guideView: FeaturesGuideView
) :
    View.OnClickListener {
    override fun onClick(view: View) {
        // The adapter's data is read on each click, so the captured position must still be a valid
        // index into it when the tap happens.
        val items = adapter.data
        val context = guideView.context
        when (items[position].type) {
            FeatureDemoType.PRE_INSTALL -> {
                val intent = Intent(context, PreInstallDemoActivity::class.java)
                context.startActivity(intent)
            }
            FeatureDemoType.WEB_GUARD -> {
                WebGuardDemoActivity.start(context)
            }
            FeatureDemoType.WIFI_CHECKER -> {
                WifiCheckerDemoActivity.start(context)
            }
            FeatureDemoType.FRAUD_BUSTER -> {
                SymeNixDemoActivity.start(context)
            }
            FeatureDemoType.PAY_GUARD -> {
                EvriVoDemoActivity.start(context)
            }
            else -> {
            }
        }
        FireBaseTracker.getInstance(AppContextHolder.appContext)
            .trackFeaturesGuideViewClick(items[position].type.code)
    }
}
