/*
 * Opens the MitaRix screen on click. It adds FLAG_ACTIVITY_NEW_TASK only when the stored context
 * is not an Activity, because starting an activity from any other context requires that flag.
 */
package com.pelsavio.tmmssuite.consumer.main.ui.permission

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import com.pelsavio.tmmssuite.consumer.mitarix.MitaRixActivity

/**
 * Tap on the "things to fix" banner ([kind] 2): opens the things-to-fix screen.
 */
class MemoryUsage(private val context: Context, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        val intent = Intent(context, MitaRixActivity::class.java)
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}
