/*
 * Shows the detail tour with two exits, and both end on the dashboard. "Set up" opens the combo
 * permission screen for a result, and "later" opens the dashboard directly. The out-of-trial extra
 * only changes the flow name passed to the permission screen and to the tracker. onActivityResult
 * opens the dashboard for request 103 whatever the result code is, so leaving the permission
 * screen with Back still continues to the dashboard.
 */
package com.pelsavio.tmmssuite.consumer.main.ui.onboarding

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.consumer.main.ui.TmmsSuiteComMainEntry
import com.pelsavio.tmmssuite.consumer.main.ui.permissions.ComboPermissionsActivity
import com.pelsavio.tmmssuite.tracker.FireBaseTracker
import com.pelsavio.tmmssuite.tracker.TrackedActivity

/**
 * The intro's detail tour (opened as a new task from MelleRaActivity): what full protection
 * covers, then the permission setup ("full" flow of the combo permission screen). Either way the
 * dashboard opens afterwards. Extra "k_from_oot": opened from the out-of-trial flow.
 */
class MelleRaDetailActivity : TrackedActivity() {
    var fromOot = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mellera_detail)
        fromOot = intent.getBooleanExtra("k_from_oot", false)
        findViewById<Button>(R.id.mellera_detail_set_up)!!.setOnClickListener {
            // The same flow name goes to the permission screen and to the tracker, so both record
            // the same entry point.
            val from = if (fromOot) "f_organic_full_oot" else "f_organic_full_classical"
            startActivityForResult(
                Intent(this, ComboPermissionsActivity::class.java).apply {
                    putExtra("k_from", from)
                    putExtra("k_show_back", true)
                }, 103
            )
            FireBaseTracker.getInstance(applicationContext).trackComboPermissionShown(from)
        }
        findViewById<Button>(R.id.mellera_detail_later)!!.setOnClickListener { openDashboard() }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 103) {
            openDashboard()
        }
    }

    private fun openDashboard() {
        startActivity(Intent(this, TmmsSuiteComMainEntry::class.java))
        // Finishing removes the tour from the back stack, so Back from the dashboard does not
        // return to it.
        finish()
    }
}
