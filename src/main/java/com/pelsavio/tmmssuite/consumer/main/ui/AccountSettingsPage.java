/*
 * Preference screen that sends two rows to AccountSettingsClickListener: kind 0 for the
 * account-control row and kind 1 for the account web page. The home button closes it.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.os.Bundle;
import android.view.MenuItem;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.tracker.BaseSherlockPreferenceActivity;

/**
 * Account settings of a signed-in user (opened from Settings): the account page
 * (AccountControlPage, sign out and delete) and the account's web page.
 */
public class AccountSettingsPage extends BaseSherlockPreferenceActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.account_settings_preferences);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.preference_account_title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The preferences must be added from XML first, since findPreference returns null for a
        // key that is not loaded.
        findPreference("account_control_preference").setOnPreferenceClickListener(new AccountSettingsClickListener(this, 0));
        findPreference("my_account_preference").setOnPreferenceClickListener(new AccountSettingsClickListener(this, 1));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up in the action bar finishes this page instead of navigating to a parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
