/*
 * Lists the stored secondary emails below the signed-in account name. On the first visit only,
 * onCreate also stamps a "fake2" time entry when fewer than two emails are stored. onStart refills
 * the list from every key in EmailStore.prefs, sorted by SortComparator, so the list is rebuilt
 * each time the screen becomes visible. Reads and writes of those prefs are done while holding the
 * "secondary_email_preference" string literal as a lock.
 */
package com.pelsavio.tmmssuite.consumer.settings.ui;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.mmkv.MMKV;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.service.NetworkJobManager;
import com.pelsavio.tmmssuite.tracker.TrackedActivity;

import emaillist.EmailListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

import prefs.AppPrefs;
import prefs.EmailEntry;
import prefs.EmailStore;

import sort.SortComparator;

public class SecondEmailSetupActivity extends TrackedActivity {

	public EmailStore emailStore = null;
	public EmailListAdapter adapter;
	/**
	 * The adapter holds this same list, so onStart changes it in place and then notifies the
	 * adapter instead of replacing the list.
	 */
	public final ArrayList<String> emails = new ArrayList<String>();
	public TextView emailContent;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        this.emailStore = new EmailStore(getApplicationContext());

		setContentView(R.layout.secondary_email_setup);
        getSupportActionBar().setTitle(R.string.secondary_email_setup);

		adapter = new EmailListAdapter(this, this, emails);
		ListView listView = (ListView) SecondEmailSetupActivity.this
				.findViewById(R.id.email_list);
		listView.setAdapter(adapter);

		NetworkJobManager jobManager = NetworkJobManager
				.getInstance(SecondEmailSetupActivity.this);

		emailContent = (TextView) SecondEmailSetupActivity.this
				.findViewById(R.id.secondary_email_content);
		// The account name is shown only when logged in; otherwise the text view keeps its layout
		// text.
		if (jobManager.isLogin()) {
			String userName = jobManager.getAccount();
			emailContent.setText(userName);
		}

        new EmailStore(getApplicationContext());
        /* We only maintain 2 secondary emails */
        MMKV defaultMMKV = AppPrefs.prefs;
        boolean isFakeEmailEditState = defaultMMKV.getBoolean("is_fake_email_edit_state", false);
        // The flag is set after the first pass, so the fake2 stamp is attempted only once per
        // preference store.
        if (!isFakeEmailEditState) {
            // String literals are interned, so any code that locks on this same literal shares
            // this monitor.
            synchronized ("secondary_email_preference") {
                int emailCount = EmailStore.getEmailCount();
                // Passes only for a count of 0 or 1.
                if (emailCount < 2 && emailCount >= 0) {
                    MMKV emailPrefs = EmailStore.prefs;
                    // A value of -1 means no fake2 entry yet; an existing timestamp is kept.
                    if (emailPrefs.getLong("fake2", -1L) == -1L) {
                        emailPrefs.putLong("fake2", new Date().getTime());
                    }
                }
            }
            defaultMMKV.putBoolean("is_fake_email_edit_state", true);
        }
	}

	@Override
	public final void onStart() {
		super.onStart();
		// Cleared first so that repeated onStart calls do not duplicate rows.
		emails.clear();
        String[] currentstoredEmails;
        synchronized ("secondary_email_preference") {
            ArrayList<String> sortedKeys = new ArrayList<String>();
            // Every key in the store is listed, so fake2 appears among them once it is set.
            String[] allKeys = EmailStore.prefs.allKeys();
            ArrayList entries = new ArrayList();
            if (allKeys != null) {
                for (String key : allKeys) {
                    entries.add(new EmailEntry(key));
                }
            }
            // Each key is wrapped in an EmailEntry and ordered by SortComparator with the store
            // and 6, then the keys are read back out in that order.
            Collections.sort(entries, new SortComparator(emailStore, 6));
            for (int i = 0; i < entries.size(); i++) {
                sortedKeys.add((String) ((Map.Entry) entries.get(i)).getKey());
            }
            currentstoredEmails = sortedKeys.toArray(new String[sortedKeys.size()]);
        }
		for (String email : currentstoredEmails) {
			emails.add(email);
		}
		// The adapter is told to redraw only after the whole list has been refilled.
		adapter.notifyDataSetChanged();
	}

	@Override
	public final void onResume() {
		super.onResume();
        // Rebuilds the options menu every time the screen resumes.
        invalidateOptionsMenu();
	}

}
