/*
 * Asks the user to sign in before lost device protection or parental controls can open. onCreate
 * reads the extras and picks the target page, then wires the sign-in button; onResume checks the
 * sign-in state each time the screen returns, so after signing in elsewhere the user lands on the
 * target page and this screen closes.
 */
package com.pelsavio.tmmssuite.consumer.antitheft.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.consumer.parentalControls.page.ParentalControlsActivity;
import com.pelsavio.tmmssuite.service.NetworkJobManager;
import com.pelsavio.tmmssuite.tracker.TrackedActivity;

import app.ui.click.ClickHandler;
import app.ui.click2.DebouncedClickListener;
import dialog.AlertDialogBuilder;

/**
 * Sign-in needed first: lost device protection (and the parental controls' pages) need an
 * account. Extras: "fromWhichNtn" 1 when opened from the notification that asks to turn lost
 * device protection on, "is_source" the page that sent the user here. Once signed in, that page
 * opens.
 */
public class Login4AntiThief extends TrackedActivity {
    public int launchMode = 0;
    /**
     * 102 leads to LostDeviceProtectionActivity, 101 to ParentalControlsActivity; 102 is kept
     * unless the source says otherwise.
     */
    public int fromPage = 102;
    public String source;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login4antithief);
        getSupportActionBar().setTitle(R.string.antitheft_title);
        launchMode = getIntent().getIntExtra("fromWhichNtn", 0);
        source = getIntent().getStringExtra("is_source");
        // Any source starting with "from_parental_control" selects the parental controls page; a
        // null or empty source keeps the default.
        if (!TextUtils.isEmpty(source) && source.startsWith("from_parental_control")) {
            fromPage = 101;
        }
        // Debounced so one tap starts the sign-in only once.
        findViewById(R.id.btn_sign_in).setOnClickListener(new DebouncedClickListener(new ClickHandler(this, 10)));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also true on the first resume when the user is already signed in, so the screen then
        // passes straight through.
        if (NetworkJobManager.getInstance(this).isLogin()) {
            startActivity(new Intent(this, fromPage == 101 ? ParentalControlsActivity.class : LostDeviceProtectionActivity.class));
            finish();
        }
    }

    @Override
    public Dialog onCreateDialog(int id) {
        // Only dialog 1016, the connection failure notice, is built here; other ids get no dialog.
        if (id != 1016) {
            return null;
        }
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setTitle(R.string.unable_contact_tm);
        builder.setMessage(R.string.unable_connect_internet);
        builder.setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss());
        return builder.create();
    }
}
