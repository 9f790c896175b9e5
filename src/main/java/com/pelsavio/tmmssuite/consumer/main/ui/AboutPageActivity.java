/*
 * Builds the About screen: shows the loaded app version and wires six views to
 * AboutPageClickListener with kinds 0 to 5. It adds a test-notification button only when debug is
 * already on. submitInput compares the typed password with a looked-up setting and sets
 * BuildFlags.debugEnabled when they match.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.tracker.TrackedActivity;

import app.broadcast.AppVersion;
import app.worker.BuildFlags;
import sss.ResultUtils;

/**
 * About: the version, the legal links (data collection, terms, privacy, third-party licences),
 * and the hidden taps of the support staff (ten taps on the version ask for the debug password,
 * four quick taps on the title open the permission screen).
 */
public class AboutPageActivity extends TrackedActivity {
    public static final String TAG = "AboutPageActivity";
    public static final String tag = TAG;

    public int tapCount = 0;
    public int permissionTapCount = 0;
    public long lastTapTime = 0L;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_page);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.preference_about);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Loaded before versionName is read below, so the text shows the loaded value.
        AppVersion.load();
        ((TextView) findViewById(R.id.about_version)).setText(getString(R.string.about_version, AppVersion.versionName));
        // Each listener shares this activity and the int picks the target: 0 data collection, 1
        // terms, 2 privacy, 3 third-party, 4 version, 5 title.
        findViewById(R.id.about_data_collection).setOnClickListener(new AboutPageClickListener(this, 0));
        findViewById(R.id.about_terms).setOnClickListener(new AboutPageClickListener(this, 1));
        findViewById(R.id.about_privacy).setOnClickListener(new AboutPageClickListener(this, 2));
        findViewById(R.id.about_third_party).setOnClickListener(new AboutPageClickListener(this, 3));
        findViewById(R.id.about_version).setOnClickListener(new AboutPageClickListener(this, 4));
        findViewById(R.id.about_title).setOnClickListener(new AboutPageClickListener(this, 5));
        // Checked once at creation, so turning debug on later in submitInput attaches this
        // listener only when the activity is created again.
        if (BuildFlags.debugEnabled) {
            findViewById(R.id.about_test_notification).setOnClickListener(new AboutPageTestNotificationListener(this));
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Checks the debug password typed in the dialog: a match turns the debug tools on. The
     * password is a setting of the run (key "about_debug_password"); without it nothing matches.
     */
    public void submitInput(DialogInterface dialog, EditText editText) {
        String input = editText.getText().toString();
        String expected = ResultUtils.lookupValue("about_debug_password");
        // An empty or missing expected value rejects every input, even an empty one; equals
        // compares exact text, so "abc " does not match "abc".
        if (!TextUtils.isEmpty(expected) && expected.equals(input)) {
            BuildFlags.debugEnabled = true;
            Toast.makeText(this, R.string.about_debug_on, Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        } else {
            // A wrong entry clears the field and leaves the dialog open for another try.
            editText.setText("");
            Toast.makeText(this, R.string.about_debug_wrong, Toast.LENGTH_SHORT).show();
        }
    }
}
