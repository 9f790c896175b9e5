/*
 * Builds the notification settings screen from the notification_settings_pref XML. It styles the
 * window and list, and sets the action bar title and Up button when an action bar exists. Each
 * checkbox's initial state is loaded from whichever store owns that setting: AppPreferences.store,
 * CallBlockStore.store, MaliciousUrlSettings settings, or AppPrefs.mmkv. Change listeners are
 * attached last, after the low-memory and low-power entries have already been removed from the
 * screen. Every lookup is null-checked, so a key that is absent from the XML is skipped rather
 * than causing a crash.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.TwoStatePreference;

import app.Utils;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.tracker.BaseSherlockPreferenceActivity;
import components.ComponentHolder;
import app.config.AppUtils;
import app.callblock.CallBlockStore;
import prefs.AppPrefs;
import app.security.SecurityUtils;
import preferences.AppPreferences;
import malicious.url.feedback.MaliciousUrlSettings;

public class NotificationSettingsActivity extends BaseSherlockPreferenceActivity {
    public static final String TAG = SecurityUtils.getLogTag(NotificationSettingsActivity.class);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.applyWindowStyle(this);
        AppUtils.configureStatusBar(this, false, 0, true);
        // Colour 0 is fully transparent ARGB, so neither the list background nor the scroll cache
        // hint covers the bg_common_bg drawable set next.
        getListView().setBackgroundColor(0);
        getListView().setCacheColorHint(0);
        getListView().setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_common_bg));
        addPreferencesFromResource(R.xml.notification_settings_pref);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.preference_notification);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().show();
        }
        Utils.debug(TAG, "refreshForAlert");
        // All of these are cast to CheckBoxPreference, so each key must map to a checkbox in the
        // XML or the cast throws. A key that is not found yields null, which the guards below
        // handle.
        Preference lowPowerPref = (CheckBoxPreference) findPreference("low_power_alert_preference");
        CheckBoxPreference lowMemoryPref = (CheckBoxPreference) findPreference("low_memory_alert_preference");
        TwoStatePreference notifyPurchasePref = (CheckBoxPreference) findPreference("notify_purchase_preference");
        TwoStatePreference notifySurveyPref = (CheckBoxPreference) findPreference("notify_survey_preference");
        TwoStatePreference notifyReportPref = (CheckBoxPreference) findPreference("notify_report_preference");
        TwoStatePreference noticeSuspiciousSmsPref = (CheckBoxPreference) findPreference("notify_suspicious_sms_preference");
        TwoStatePreference noticeUnfilteredSitesPref = (CheckBoxPreference) findPreference("notify_unfiltered_sites_preference");
        TwoStatePreference notifyRelevantUser = (CheckBoxPreference) findPreference("notify_relevant_user_preference");
        // Each time the screen opens, the low-memory entry is hidden and its stored flag is forced
        // to false, even if it had been true before.
        if (lowMemoryPref != null) {
            getPreferenceScreen().removePreference(lowMemoryPref);
            AppPreferences.store.putBoolean("low_memory_alert_enable", false);
        }
        if (lowPowerPref != null) {
            // The title gets the stored threshold plus one, with a percent sign appended. With the
            // default of 24, the int addition runs before the string concatenation, so the text is
            // "25%". The entry is then removed, so this title is never shown on this screen.
            lowPowerPref.setTitle(getString(R.string.preference_low_power_alert_title,
                    AppPreferences.store.getInt("low_battery_alert_threshold", 24) + 1 + "%"));
            ComponentHolder.getInstance(getApplicationContext());
            getPreferenceScreen().removePreference(lowPowerPref);
        }
        if (notifyPurchasePref != null) {
            // The defaults differ from store to store: purchase, survey, report and
            // unfiltered-sites default to checked, while suspicious SMS and relevant-user default
            // to unchecked when no value has been saved.
            notifyPurchasePref.setChecked(AppPreferences.store.getBoolean("notify_purchase_enable", true));
        }
        if (notifySurveyPref != null) {
            notifySurveyPref.setChecked(AppPreferences.store.getBoolean("notify_survey_enable", true));
        }
        if (notifyReportPref != null) {
            notifyReportPref.setChecked(AppPreferences.store.getBoolean("notify_report_enable", true));
        }
        if (noticeSuspiciousSmsPref != null) {
            noticeSuspiciousSmsPref.setChecked(CallBlockStore.store.getBoolean("should_show_notification", false));
        }
        if (noticeUnfilteredSitesPref != null) {
            noticeUnfilteredSitesPref.setChecked(MaliciousUrlSettings.INSTANCE.getSettings().getBoolean("is_enabled", true));
        }
        if (notifyRelevantUser != null) {
            // Reads the same mmkv key that NotificationRelevantActivity writes, so an answer given
            // in that dialog shows up here.
            notifyRelevantUser.setChecked(AppPrefs.mmkv.getBoolean("notification_relevant_user", false));
        }
        // Preferences are looked up again, so removed ones get no listener
        Preference lowPowerListenerPref = (CheckBoxPreference) findPreference("low_power_alert_preference");
        if (lowPowerListenerPref != null) {
            // Each toggle gets its own integer argument from 0 to 6, and the relevant-user toggle
            // uses a separate listener class.
            lowPowerListenerPref.setOnPreferenceChangeListener(new NotificationToggleListener(0));
        }
        Preference lowMemoryListenerPref = (CheckBoxPreference) findPreference("low_memory_alert_preference");
        if (lowMemoryListenerPref != null) {
            lowMemoryListenerPref.setOnPreferenceChangeListener(new NotificationToggleListener(1));
        }
        Preference purchaseListenerPref = (CheckBoxPreference) findPreference("notify_purchase_preference");
        if (purchaseListenerPref != null) {
            purchaseListenerPref.setOnPreferenceChangeListener(new NotificationToggleListener(2));
        }
        Preference surveyListenerPref = (CheckBoxPreference) findPreference("notify_survey_preference");
        if (surveyListenerPref != null) {
            surveyListenerPref.setOnPreferenceChangeListener(new NotificationToggleListener(3));
        }
        Preference reportListenerPref = (CheckBoxPreference) findPreference("notify_report_preference");
        if (reportListenerPref != null) {
            reportListenerPref.setOnPreferenceChangeListener(new NotificationToggleListener(4));
        }
        Preference suspiciousSmsListenerPref = (CheckBoxPreference) findPreference("notify_suspicious_sms_preference");
        if (suspiciousSmsListenerPref != null) {
            suspiciousSmsListenerPref.setOnPreferenceChangeListener(new NotificationToggleListener(5));
        }
        Preference unfilteredSitesListenerPref = (CheckBoxPreference) findPreference("notify_unfiltered_sites_preference");
        if (unfilteredSitesListenerPref != null) {
            unfilteredSitesListenerPref.setOnPreferenceChangeListener(new NotificationToggleListener(6));
        }
        Preference relevantUserListenerPref = (CheckBoxPreference) findPreference("notify_relevant_user_preference");
        if (relevantUserListenerPref != null) {
            relevantUserListenerPref.setOnPreferenceChangeListener(new NotificationRelevantListener());
        }
    }
}
