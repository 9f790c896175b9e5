/*
 * Handles preference clicks for two settings screens, choosing the action by actionValue. Value 0
 * tracks and starts sign-out behind auth verification, and 1 opens the delete-account web page.
 * Any other value treats holder as a SettingsActivity and opens the feedback screen. Every path
 * returns true to mark the click handled, and a holder of the wrong type throws
 * ClassCastException.
 */
package com.pelsavio.tmmssuite.consumer.main.ui

import android.content.Intent
import android.preference.Preference
import navigation.ActivityNavigator
import com.pelsavio.tmmssuite.consumer.wtp.contentshield.WtpFeedbackActivity
import com.pelsavio.tmmssuite.tracker.BaseSherlockPreferenceActivity
import com.pelsavio.tmmssuite.tracker.FireBaseTracker

class PreferenceClickListener(holder: BaseSherlockPreferenceActivity, value: Int) : Preference.OnPreferenceClickListener {

    val actionValue = value
    val holder = holder

    override fun onPreferenceClick(preference: Preference): Boolean {
        when (actionValue) {
            0 -> {
                val page = holder as AccountControlPage
                FireBaseTracker.getInstance(page).trackSettingsClick("signOut")
                ActivityNavigator.startAuthVerify(page, SignOutVerifyCallback(page))
                return true
            }
            1 -> {
                val page = holder as AccountControlPage
                page.startActivity(Intent(holder, DeleteAccountWebViewActivity::class.java))
                return true
            }
        }
        val page = holder as SettingsActivity
        FireBaseTracker.getInstance(page).trackSettingsClick("reportMistake")
        page.startActivity(Intent(holder, WtpFeedbackActivity::class.java))
        return true
    }
}
