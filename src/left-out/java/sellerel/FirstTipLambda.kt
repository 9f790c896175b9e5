/*
 * Routes an untyped event to one of four reactions on the first-tip screen, chosen by the index
 * fixed at construction. Index 0 shows a server-unavailable dialog. Indexes 1 and 2 show the first
 * tip again while the activity is at step 1, and index 2 stores the reported height first. Any
 * other index finishes the activity. Each branch casts the event to the type it expects, so an
 * instance must only receive events of the type that matches its index, or the cast throws
 * ClassCastException.
 */
package sellerel

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import app.Utils
import app.url2.UrlBuilder
import com.pelsavio.tmmssuite.consumer.main.ui.guide.FirstTipActivity
import com.pelsavio.tmmssuite.ikb.SupportDetailLink
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import app.auth.SignInEvent2
import xh.AlertDialogBuilder

class FirstTipLambda(
    private val activity: FirstTipActivity,
    private val index: Int
) : (Any) -> Unit {
    override fun invoke(event: Any) {
        when (index) {
            0 -> {
                event as AppLockViewModel
                Utils.logNoticeTagged("MainUIHelper", "showLicenseServerUnreachedDialog from first tip")
                val messageLayout =
                    activity.layoutInflater.inflate(R.layout.ikb_dialog_message, null)
                val dialogMsgView =
                    messageLayout.findViewById<TextView>(R.id.tv_dialog_message)
                val supportLink =
                    messageLayout.findViewById<SupportDetailLink>(R.id.ikb_support_link)
                val detailUrl = UrlBuilder.buildIkbUrl(
                    activity, "Service",
                    "SV1"
                )
                dialogMsgView.setText(R.string.server_unavailable_msg)
                supportLink.setSupportURL(detailUrl)
                val localCm = activity.applicationContext.getSystemService(
                    Context.CONNECTIVITY_SERVICE
                ) as ConnectivityManager
                val activeInfo = localCm.activeNetworkInfo
                // A null activeNetworkInfo counts as offline, the same as a network that is not
                // connected, and either one hides the support link.
                if (activeInfo == null || !activeInfo.isConnected) {
                    supportLink.visibility = View.GONE
                }
                val dialogBuilder = AlertDialogBuilder(activity)
                dialogBuilder.setTitle(R.string.server_unavailable_title)
                dialogBuilder.contentView = messageLayout
                dialogBuilder.cancelable = true
                dialogBuilder.setPositiveButton(R.string.ok) { _, _ -> }
                dialogBuilder.create().show()
            }
            1 -> {
                event as ResultSettingsFragment
                if (activity.step == 1) {
                    activity.showFirstTip()
                }
            }
            2 -> {
                event as SettingsViewModel
                // The height is stored before the step check, so it is kept even when the tip is
                // not shown again.
                activity.dashboardStatusHeight = event.height
                if (activity.step == 1) {
                    activity.showFirstTip()
                }
            }
            else -> {
                event as SignInEvent2
                activity.finish()
            }
        }
    }

}
