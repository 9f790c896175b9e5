/*
 * Static entry points for the tracker: setting a user property through FireBaseTracker, the EULA
 * gate read from PreferenceHelper, and the install channel.
 */
package com.pelsavio.tmmssuite.tracker

import android.content.Context
import app.AppContextHolder
import com.pelsavio.tmmssuite.service.PreferenceHelper

object TrackerUtils {

    @JvmStatic
    fun setUserProperty(context: Context, name: String?, value: String?) {
        FireBaseTracker.getInstance(context).setProperty(name, value)
    }

    /** Monitoring runs only once the user has accepted the EULA. */
    @JvmStatic
    fun isEnabled(context: Context): Boolean = PreferenceHelper.getInstance(context).eulaAccepted

    /** The vendor channel this install came from ("" when none). */
    @JvmStatic
    fun getChannel(): String {
        // The empty string is returned, never null, both when no application context is held yet
        // and when the stored channel is null.
        val context = AppContextHolder.getContext() ?: return ""
        return PreferenceHelper.getInstance(context).getChannel() ?: ""
    }
}
