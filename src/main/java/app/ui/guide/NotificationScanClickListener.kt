/*
 * Handles a click on a SymeNixPanel once SymeNixPanel.canHandleClick accepts it: with an expired
 * license SymeNixDemoActivity opens at a page index, otherwise a notification_scan click is
 * tracked, DefaultStore opens at that same index and the panel is marked loaded with reservedFlag
 * 3.
 */
package app.ui.guide

import android.content.Intent
import android.view.View

import com.pelsavio.tmmssuite.consumer.main.ui.guide.SymeNixDemoActivity
import com.pelsavio.tmmssuite.tracker.FireBaseTracker
import app.hub.flags.HubPrefs
import app.license.LicenseUtils
import store.DefaultStore

class NotificationScanClickListener(val source: SymeNixPanel) : View.OnClickListener {
    override fun onClick(v: View) {
        if (!SymeNixPanel.canHandleClick(source)) return
        val context = source.context
        if (LicenseUtils.isExpired(context)) {
            // Index 1 without call blocking, 2 with it.
            val pageIndex = if (!HubPrefs.isIncludingCallblock) 1 else 2
            val intent = Intent(context, SymeNixDemoActivity::class.java)
            intent.putExtra("page_index", pageIndex)
            context.startActivity(intent)
        } else {
            FireBaseTracker.getInstance(context).trackLorraDorProtectClicked("notification_scan")
            val posi = if (!HubPrefs.isIncludingCallblock) 1 else 2
            DefaultStore.open(context, posi)
            source.isLoaded = true
            source.reservedFlag = 3
        }
    }
}
