/*
 * Handles a click on an account-settings preference, choosing the action by the mode given at
 * construction. Mode 0 opens AccountControlPage inside the app. Any other mode opens the account
 * URL from ServiceUtil through a browsable view intent. Both branches return true, so the click is
 * reported as handled.
 */
package com.pelsavio.tmmssuite.consumer.main.ui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.preference.Preference
import android.text.Html
import app.AppContextHolder
import com.pelsavio.tmmssuite.service.ServiceUtil

class AccountSettingsClickListener(
    val page: AccountSettingsPage,
    val mode: Int
) : Preference.OnPreferenceClickListener {

    override fun onPreferenceClick(preference: Preference): Boolean {
        when (mode) {
            0 -> {
                val intent = Intent(page, AccountControlPage::class.java)
                page.startActivity(intent)
                return true
            }
            else -> {
                // The URL goes through Html.fromHtml first, so HTML entities such as &amp; are
                // decoded before it is parsed.
                val uri = Uri.parse(
                    Html.fromHtml(
                        ServiceUtil.getMyAccountUrl(
                            AppContextHolder.context,
                            false
                        )
                    ).toString()
                )
                val intent = Intent(Intent.ACTION_VIEW).apply {
                    data = uri
                    addCategory(Intent.CATEGORY_BROWSABLE)
                }
                // If no installed app can handle the view intent, the exception is only printed,
                // and the click still counts as handled.
                try {
                    page.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                }
                return true
            }
        }
    }
}
