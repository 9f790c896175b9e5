/*
 * Writes a toggle's new boolean value to a settings store chosen by position. Positions 0 to 4
 * write the battery, memory, purchase, survey and report flags into AppPreferences.store. Position
 * 5 writes the notification flag into CallBlockStore.store. Any other value, negatives included,
 * writes is_enabled into MaliciousUrlSettings. Every case returns true, so Android also keeps the
 * new value in the preference.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.preference.Preference;

import preferences.AppPreferences;
import malicious.url.feedback.MaliciousUrlSettings;
import app.callblock.CallBlockStore;

public final class NotificationToggleListener implements Preference.OnPreferenceChangeListener {
    public final int position;

    @Override
    public final boolean onPreferenceChange(Preference preference, Object obj) {
        switch (this.position) {
            case 0:
                // The new value is cast to Boolean, so only two-state preferences can use this
                // listener; any other value type throws ClassCastException.
                boolean booleanValue = ((Boolean) obj).booleanValue();
                AppPreferences.store.putBoolean("low_battery_alert_enable", booleanValue);
                return true;
            case 1:
                boolean booleanValue2 = ((Boolean) obj).booleanValue();
                AppPreferences.store.putBoolean("low_memory_alert_enable", booleanValue2);
                return true;
            case 2:
                boolean booleanValue3 = ((Boolean) obj).booleanValue();
                AppPreferences.store.putBoolean("notify_purchase_enable", booleanValue3);
                return true;
            case 3:
                boolean booleanValue4 = ((Boolean) obj).booleanValue();
                AppPreferences.store.putBoolean("notify_survey_enable", booleanValue4);
                return true;
            case 4:
                boolean booleanValue5 = ((Boolean) obj).booleanValue();
                AppPreferences.store.putBoolean("notify_report_enable", booleanValue5);
                return true;
            case 5:
                boolean booleanValue6 = ((Boolean) obj).booleanValue();
                CallBlockStore.store.putBoolean("should_show_notification", booleanValue6);
                return true;
            default:
                boolean booleanValue7 = ((Boolean) obj).booleanValue();
                MaliciousUrlSettings.INSTANCE.getSettings().putBoolean("is_enabled", booleanValue7);
                return true;
        }
    }

    public NotificationToggleListener(int position) {
        this.position = position;
    }
}
