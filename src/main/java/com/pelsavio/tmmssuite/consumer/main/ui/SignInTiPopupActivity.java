/*
 * Shows a sign-in prompt for the account passed in the extras. The email goes into the popup's
 * text, and both buttons get a SignInPopupClickListener, mode 0 for sign in and 1 for cancel, each
 * wrapped in a DebouncedClickListener.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.service.NetworkJobManager;
import com.pelsavio.tmmssuite.tracker.BaseActivity;

import app.ui.click2.DebouncedClickListener;

/**
 * The main entry's sign-in prompt for a prefilled account (extras sign_in, account, from_page):
 * sign in goes to the sign-in page with that email, cancel keeps the free use and clears the
 * prefilled email (result 102).
 */
public class SignInTiPopupActivity extends BaseActivity {
    public static final int REQUEST_CODE = 2001;

    public String email = "";
    public int fromPage = -1;
    public NetworkJobManager jobManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this call comes before
        // super.onCreate and setContentView.
        requestWindowFeature(1);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in_ti_popup);
        jobManager = NetworkJobManager.getInstance(getApplicationContext());
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String account = extras.getString("account");
            // A missing account extra leaves the email empty rather than null; fromPage stays -1
            // when the extra or all extras are absent.
            email = account == null ? "" : account;
            fromPage = extras.getInt("from_page", -1);
        }
        ((TextView) findViewById(R.id.sign_in_popup_email)).setText(email);
        findViewById(R.id.btn_sign_in).setOnClickListener(new DebouncedClickListener(new SignInPopupClickListener(this, 0)));
        findViewById(R.id.btn_sign_in_cancel).setOnClickListener(new DebouncedClickListener(new SignInPopupClickListener(this, 1)));
        // A static flag on TmmsSuiteComMainEntry, set each time this popup is created.
        TmmsSuiteComMainEntry.signInPopShown = true;
    }
}
