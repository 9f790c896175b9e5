/*
 * Shows the account setup screen, with a sign-in button, a create-account button and a help text
 * that all share one click listener. Each view gets its own DebouncedClickListener wrapper.
 * onCreate builds the views, subscribes to account events on a coroutine job, styles the button
 * labels, then registers a broadcast receiver. onDestroy cancels that job, unregisters the
 * receiver, dismisses any progress dialog and removes auth callbacks. The static
 * BillingManager.pendingInit is set true on resume and false on pause or detach.
 */
package com.pelsavio.tmmssuite.consumer.createaccount.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppBroadcastReceivers;
import androidx.biometric.DismissDialogListener;

import app.accountsetup.SetUpAccountPageClickListener;
import app.auth.AppAuthUtils;
import app.config.AppUtils;
import app.security.SecurityUtils;
import app.ui.click2.DebouncedClickListener;

import billing2.AccountEvent;
import billing2.BillingManager;

import broadcast.BroadcastHelper;

import callback.AccountUpdateCallback;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.tracker.TrackedActivity;


import events.CoroutineScopes;
import events.EventBus;

import kotlinx.coroutines.CompletableJob;

public class SetUpAccountPageActivity extends TrackedActivity {

    public static final String TAG = SecurityUtils.getLogTag(SetUpAccountPageActivity.class);

    /**
     * This class only reads and clears this field, nulling it after dismissal so a later
     * dismissProgressDialog call does nothing.
     */
    public ProgressDialog progressDialog;

    /**
     * Handed to the event-bus subscription and cancelled in onDestroy.
     */
    public final CompletableJob job;
    public final AppBroadcastReceivers receiver;

    public Button signInButton;
    public Button createAccountButton;
    public final SetUpAccountPageClickListener clickListener;

    /**
     * The receiver, listener and job are built here, before onCreate runs, so onDestroy always
     * finds them non-null.
     */
    public SetUpAccountPageActivity() {
        super();
        this.receiver = new AppBroadcastReceivers(this, 20);
        this.clickListener = new SetUpAccountPageClickListener(this);
        this.job = CoroutineScopes.newJob();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_account);
        // Must run before initMessage, which calls setText on the buttons this step looks up.
        initViewAndEvent();
        subscribeUpdateEvent();
        initMessage();
        registerReceiver();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        CoroutineScopes.cancel(this.job);
        // An exception while unregistering is only printed, so the dialog and callback cleanup
        // after it still run.
        try {
            AppUtils.unregisterReceiver(this, this.receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dismissProgressDialog();
        // Callbacks are removed under the key given by this activity's toString().
        AppAuthUtils.removeCallbacks(this.toString());
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        dismissProgressDialog();
        // Cleared here as well as in onPause, so detaching the window also resets the flag.
        BillingManager.pendingInit = false;
    }

    @Override
    public final Dialog onCreateDialog(int id, Bundle args) {
        // Only id 1016 yields a dialog, an alert with the unable-to-contact title, the no-internet
        // message and an OK button. Any other id returns null.
        switch (id) {
            case 1016:
                AlertDialog.Builder builder = new AlertDialog.Builder(this)
                        .setTitle(R.string.unable_contact_tm)
                        .setMessage(R.string.unable_connect_internet);
                builder.setPositiveButton(R.string.ok, new DismissDialogListener(this, 5));
                return builder.create();
        }
        return null;
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // One action is the success of the credential query and the other is the error of the
        // access-token request. Both go to the same receiver that onDestroy unregisters.
        intentFilter.addAction("com.pelsavio.tmmssuite.QueryCredentialFromSetupAccountActivity.succ");
        intentFilter.addAction("com.pelsavio.tmmssuite.GenerateAccessTokenRequest.erro");
        int receiverFlags = AppUtils.receiverFlags;
        BroadcastHelper.registerReceiver(this, this.receiver, intentFilter);
    }

    private void initViewAndEvent() {
        this.signInButton = (Button) findViewById(R.id.btn_sign_in);
        this.createAccountButton = (Button) findViewById(R.id.btn_create_account);
        this.signInButton.setOnClickListener(new DebouncedClickListener(this.clickListener));
        this.createAccountButton.setOnClickListener(new DebouncedClickListener(this.clickListener));
        getSupportActionBar().setTitle(getString(R.string.setup_account_complete_purchase));
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    private void subscribeUpdateEvent() {
        EventBus eventBus = CoroutineScopes.getEventBus();
        AccountUpdateCallback accountUpdateCallback = new AccountUpdateCallback(this, 6);
        eventBus.subscribe(this.job, AccountEvent.class, accountUpdateCallback);
    }

    private void initMessage() {
        String top = getString(R.string.setup_account_sign_in_first);
        String bottom = getString(R.string.setup_account_sign_in_second);
        // The second string comes first, then a newline, then the first string. For example, with
        // bottom "Sign in" (7 chars), the span covers indices 0 to 7, so only that leading line is
        // bold.
        String signInText = bottom + "\n" + top;
        SpannableStringBuilder str = new SpannableStringBuilder(signInText);
        str.setSpan(new StyleSpan(Typeface.BOLD), 0, bottom.length(), 0);

        top = getString(R.string.setup_account_create_an_account_first);
        bottom = getString(R.string.setup_account_create_an_account_second);
        String createAccountText = bottom + "\n" + top;
        SpannableStringBuilder createAccountStr = new SpannableStringBuilder(createAccountText);
        createAccountStr.setSpan(new StyleSpan(Typeface.BOLD), 0, bottom.length(), 0);

        createAccountButton.setText(createAccountStr);
        signInButton.setText(str);

        // The help text uses the same shared listener through its own debounce wrapper.
        TextView tv_help = (TextView) findViewById(R.id.tv_help);
        tv_help.setOnClickListener(new DebouncedClickListener(this.clickListener));
    }

    @Override
    public final void onPause() {
        super.onPause();
        BillingManager.pendingInit = false;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Paired with onPause, so the static flag is true only while this screen is resumed.
        BillingManager.pendingInit = true;
    }

    /**
     * The empty body means the back key does nothing on this screen.
     */
    @Override
    public final void onBackPressed() {
    }

    public final void dismissProgressDialog() {
        Dialog progressDialog = this.progressDialog;
        if (progressDialog != null) {
            progressDialog.dismiss();
            this.progressDialog = null;
        }
    }

}
