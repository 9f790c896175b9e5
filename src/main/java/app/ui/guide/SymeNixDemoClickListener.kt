/*
 * Handles a click on a SymeNixPanel once SymeNixPanel.canHandleClick accepts it: an expired
 * license opens SymeNixDemoActivity at page index 0; otherwise a fraud_buster click is tracked,
 * DefaultStore opens at index 0 and the panel is marked loaded with reservedFlag 1.
 */
package app.ui.guide

import android.content.Intent
import android.view.View

import com.pelsavio.tmmssuite.consumer.main.ui.guide.SymeNixDemoActivity
import com.pelsavio.tmmssuite.tracker.FireBaseTracker
import app.license.LicenseUtils
import store.DefaultStore

class SymeNixDemoClickListener(val source: SymeNixPanel) : View.OnClickListener {
    override fun onClick(v: View) {
        if (!SymeNixPanel.canHandleClick(source)) return
        val context = source.context
	if (LicenseUtils.isExpired(context)) {
	  val intent = Intent(context, SymeNixDemoActivity::class.java)
	  val position = 0
	  intent.putExtra("page_index", position)
	  context.startActivity(intent)
	} else {
            FireBaseTracker.getInstance(context).trackLorraDorProtectClicked("fraud_buster")
            DefaultStore.open(context, 0)
            source.isLoaded = true
            source.reservedFlag = 1
        }
    }
}
