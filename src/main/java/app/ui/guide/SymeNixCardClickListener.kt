/*
 * Handles a click on a SymeNixPanel once SymeNixPanel.canHandleClick accepts it: an expired
 * license opens SymeNixDemoActivity at a page index; otherwise a fraud_buster click is tracked,
 * DefaultStore opens at that index, and the panel is marked loaded with reservedFlag 2.
 */
package app.ui.guide

import android.content.Intent
import android.view.View

import com.pelsavio.tmmssuite.consumer.main.ui.guide.SymeNixDemoActivity
import com.pelsavio.tmmssuite.tracker.FireBaseTracker
import app.hub.flags.HubPrefs
import app.license.LicenseUtils
import store.DefaultStore

class SymeNixCardClickListener(val mSource: SymeNixPanel) : View.OnClickListener {
    override fun onClick(v: View) {
        if (!SymeNixPanel.canHandleClick(mSource)) return
        val context = mSource.context
	    if (LicenseUtils.isExpired(context)) {
            // Index 0 without call blocking and 1 with it, one below the notification scan
            // listener's index.
            val pageIndex = if (HubPrefs.isIncludingCallblock) 1 else 0
            val intent = Intent(context, SymeNixDemoActivity::class.java)
            intent.putExtra("page_index", pageIndex)
            context.startActivity(intent)
        } else {
            FireBaseTracker.getInstance(context).trackLorraDorProtectClicked("fraud_buster")
            val pageIndex = if (HubPrefs.isIncludingCallblock) 1 else 0
            DefaultStore.open(context, pageIndex)
            mSource.isLoaded = true
            mSource.reservedFlag = 2
        }
    }
}
