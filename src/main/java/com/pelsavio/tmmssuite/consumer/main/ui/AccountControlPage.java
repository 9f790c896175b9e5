/*
 * Preference screen for the signed-in account. It shows the account name from NetworkJobManager as
 * a summary and sends sign-out and delete-account taps to PreferenceClickListener with kinds 0 and
 * 1. The home button closes the page.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.os.Bundle;
import android.preference.Preference;
import android.text.TextUtils;
import android.view.MenuItem;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.service.NetworkJobManager;
import com.pelsavio.tmmssuite.tracker.BaseSherlockPreferenceActivity;

/**
 * The signed-in account: its name, sign out (after the account is verified again) and the page
 * that deletes the account.
 */
public class AccountControlPage extends BaseSherlockPreferenceActivity {
    /** Id of the sign-out job started after verification. */
    public String signOutJob;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.account_control_preferences);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.preference_account_title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        Preference account = findPreference("account_name_preference");
        String name = NetworkJobManager.getInstance(this).getAccount();
        // With no preference or an empty name, the summary from the XML stays unchanged.
        if (account != null && !TextUtils.isEmpty(name)) {
            account.setSummary(name);
        }
        // The same listener class serves both rows: 0 is sign out and 1 is delete account.
        findPreference("sign_out_preference").setOnPreferenceClickListener(new PreferenceClickListener(this, 0));
        findPreference("delete_account_preference").setOnPreferenceClickListener(new PreferenceClickListener(this, 1));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes this page; other items go to the base class.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
