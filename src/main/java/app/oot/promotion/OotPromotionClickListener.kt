/*
 * Routes taps on the OOT promotion screen by action code. Actions 0 and 1 open a URI from c_2.B or
 * c_2.C with a VIEW intent. Action 2 hands off to the welcome adapter's credential flow, and any
 * other action opens InputAKActivity for a result. Action 2 and the fallback action both dismiss
 * the menu popup.
 */
package app.oot.promotion

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import prefs.AppPrefs
import com.bumptech.glide.c_2
import com.pelsavio.tmmssuite.consumer.license.ui.InputAKActivity
import com.pelsavio.tmmssuite.consumer.main.ui.TmmsSuiteComMainEntry
import com.pelsavio.tmmssuite.consumer.main.ui.oot.OOTPromotionActivity

class OotPromotionClickListener(
    val activity: OOTPromotionActivity,
    val action: Int,
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            0 -> {
                val intent = Intent("android.intent.action.VIEW")
                intent.data = Uri.parse(c_2.B(activity))
                try {
                    activity.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                }
            }
            1 -> {
                val intent = Intent("android.intent.action.VIEW")
                intent.data = Uri.parse(c_2.C(activity, "Full", "LGLPriv"))
                try {
                    activity.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                }
            }
            2 -> {
                val adapter = activity.welcomeAdapter
                // Without a welcome adapter no flow starts, but the popup is still dismissed
                // below.
                if (adapter != null) {
                    val intent = Intent(activity, TmmsSuiteComMainEntry::class.java)
                    adapter.startCredentialFlow(activity, intent, "fromForcedOOT")
                }
                activity.menuPopup?.dismiss()
            }
            else -> {
                val intent = Intent(activity, InputAKActivity::class.java).apply {
                    putExtra("from_oot", true)
                    putExtra("from_page", 110)
                }
                // Request code 236 is also the code OotPromotionResultHandler passes to
                // EvriVoConcernCount.launch.
                activity.startActivityForResult(intent, 236)
                AppPrefs.storage.putInt("oot_promotion_step", 2)
                activity.menuPopup?.dismiss()
                // Setting resumed makes events 3 and 4 in OotPromotionResultHandler skip their
                // fake sign-in and delayed finish.
                activity.resumed = true
            }
        }
    }
}
