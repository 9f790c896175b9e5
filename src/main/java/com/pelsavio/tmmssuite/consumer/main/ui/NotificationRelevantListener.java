/*
 * Preference change listener that stores the new boolean under notification_relevant_user in
 * AppPrefs' editor and reports it to FireBaseTracker with the source setting. It returns true, so
 * the preference accepts the change. newValue must be a Boolean, or the cast throws.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.preference.Preference;

import app.AppContextHolder;
import prefs.AppPrefs;

import com.pelsavio.tmmssuite.tracker.FireBaseTracker;

public final class NotificationRelevantListener implements Preference.OnPreferenceChangeListener {
    @Override // android.preference.Preference.OnPreferenceChangeListener
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        String tag = NotificationSettingsActivity.TAG;
        boolean booleanValue = ((Boolean) newValue).booleanValue();
        AppPrefs.editor.putBoolean("notification_relevant_user", booleanValue);
        FireBaseTracker.getInstance(AppContextHolder.context).trackNotificationRelevant("setting", booleanValue);
        return true;
    }
}
