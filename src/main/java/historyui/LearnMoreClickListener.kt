/*
 * On each click, opens the web address that the app config holds under the CallBlock and LearnMore
 * keys, using the history activity as context.
 */
package historyui

import android.view.View
import app.config.AppUtils
import com.bumptech.glide.AppConfig
import com.pelsavio.callblock.ui.CallblockHistoryActivity

/** The history's "learn more" link: the call block help page. */
class LearnMoreClickListener(private val activity: CallblockHistoryActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        AppUtils.openUrl(activity, AppConfig.getUrl(activity, "CallBlock", "LearnMore"))
    }
}
