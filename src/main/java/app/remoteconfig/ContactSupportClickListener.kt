/*
 * Routes a tap on one of ContactSupportActivity's support options to the matching screen. The
 * index fixed at construction chooses the branch, and each branch records its own telemetry event.
 */
package app.remoteconfig

import android.content.Intent
import android.view.View
import app.Global
import prefs.AppPrefs
import com.pelsavio.landedor_sdk.activity.ChatMainActivity
import com.pelsavio.tmmssuite.ChatSupportActivity
import com.pelsavio.tmmssuite.ContactSupportActivity
import com.pelsavio.tmmssuite.service.tc.TelemetryCollectionManager
import com.pelsavio.tmmssuite.tracker.FireBaseTracker

class ContactSupportClickListener(private val mActivity: ContactSupportActivity, private val index: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (index) {
            // Index 0 opens the in-app chat for a result, so its outcome returns to
            // ContactSupportActivity's onActivityResult with request code 3010; the launch source
            // is set before the activity starts.
            0 -> {
                FireBaseTracker.getInstance(Global.appContext)
                    .trackLandedorMainUI("ContactSupport")
                AppPrefs.setLaunchSource(0)
                val intent = Intent(mActivity, ChatMainActivity::class.java)
                mActivity.startActivityForResult(intent, 3010)
                TelemetryCollectionManager.launchLandeDor()
            }
            1 -> {
//                ContactSupport_and_Feedback  fbMessenger
                mActivity.startActivity(Intent(mActivity, ChatSupportActivity::class.java))
                TelemetryCollectionManager.launchFbMessenger()
            }
            else -> {
//               ContactSupport_and_Feedback line
                mActivity.startActivity(Intent(mActivity, ChatSupportActivity::class.java))
                TelemetryCollectionManager.launchLine()
            }
        }
    }
}
