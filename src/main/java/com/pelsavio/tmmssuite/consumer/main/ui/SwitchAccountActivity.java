/*
 * Reads the account details from the starting intent, shows the username, and wires the submit
 * button through a DebouncedClickListener to SwitchAccountClickListener. An AccessTokenReceiver is
 * registered for the two GenerateAccessTokenRequest broadcasts and released in onDestroy. Dialogs
 * 1101 to 1107 give every button a SwitchAccountDialogClick with its own mode, so one listener
 * class serves all the choices. goToMain ends the flow by opening the main entry.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.service.NetworkJobManager;
import com.pelsavio.tmmssuite.tracker.TrackedActivity;

import app.Utils;
import app.ui.click2.DebouncedClickListener;
import broadcast.BroadcastHelper;

/**
 * Signs this device in with another account (extras: "username" the account's e-mail,
 * "login_type" ("AK" when it came with an activation key), "activation_key", "use_access_key",
 * "extend_option"). The password is checked (PasswordSubmitListener), confirmed (dialog 1101) and
 * a credential is created on the server; AccessTokenReceiver handles the answer. The account
 * server is not reachable here, so the request ends in its error broadcast.
 */
public class SwitchAccountActivity extends TrackedActivity {
    public static final String TAG = "SwitchAccountActivity";

    public NetworkJobManager jobManager;
    /** The same manager, holding the signed-in account's licence state. */
    public NetworkJobManager account;
    public String username;
    public String password = "";
    public String loginType = "";
    public String activationKey;
    public String extendOption;
    public boolean useAccessKey;
    public EditText passwordField;
    public TextView errorText;
    public Dialog loadingDialog;
    public ProgressDialog progressDialog;
    public AccessTokenReceiver receiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_account);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.switch_account_title);
        }
        jobManager = NetworkJobManager.getInstance(this);
        account = jobManager;
        Intent intent = getIntent();
        username = intent.getStringExtra("username");
        // A missing login_type becomes an empty string, so the field is not null right after
        // creation.
        loginType = intent.getStringExtra("login_type") == null ? "" : intent.getStringExtra("login_type");
        activationKey = intent.getStringExtra("activation_key");
        extendOption = intent.getStringExtra("extend_option");
        // Defaults to false when the extra is absent.
        useAccessKey = intent.getBooleanExtra("use_access_key", false);

        ((TextView) findViewById(R.id.switch_account_name)).setText(username);
        passwordField = findViewById(R.id.switch_account_password);
        errorText = findViewById(R.id.switch_account_error);
        findViewById(R.id.switch_account_submit).setOnClickListener(
                new DebouncedClickListener(new SwitchAccountClickListener(this)));

        receiver = new AccessTokenReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.pelsavio.tmmssuite.GenerateAccessTokenRequest.succ");
        filter.addAction("com.pelsavio.tmmssuite.GenerateAccessTokenRequest.erro");
        BroadcastHelper.registerReceiver(this, receiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A failure to unregister is only printed, and the progress dialog below is still closed.
        try {
            BroadcastHelper.unregisterReceiver(this, receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /** The sign-in button: the password is checked and, when valid, confirmed (dialog 1101). */
    public void switchAccount() {
        // Calls the password listener directly, passing the password field as the clicked view.
        new PasswordSubmitListener(this).onClick(passwordField);
    }

    /** The over-seat dialog's confirm: the account is in use, go on to the main screen. */
    public void onDialogConfirm() {
        goToMain();
    }

    public void showWaitingDialog() {
        // The dialog is indeterminate, not cancelable and has no title; it is kept in
        // loadingDialog, not progressDialog.
        loadingDialog = ProgressDialog.show(this, null, getString(R.string.wait), true, false);
    }

    public void goToMain() {
        Utils.logNoticeTagged(TAG, "go to main");
        Intent intent = new Intent(this, TmmsSuiteComMainEntry.class);
        // With CLEAR_TOP, an existing main entry in this task is brought forward and the
        // activities above it are closed; finish then removes this page as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public Dialog onCreateDialog(int id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        switch (id) {
            case 1101:
                builder.setTitle(R.string.switch_account_title)
                        .setMessage(getString(R.string.switch_account_confirm, username))
                        .setPositiveButton(R.string.ok, new SwitchAccountDialogClick(this, 0))
                        .setNegativeButton(R.string.cancel, new SwitchAccountDialogClick(this, 5));
                return builder.create();
            case 1102:
                builder.setTitle(R.string.unable_contact_tm)
                        .setMessage(R.string.switch_account_failed)
                        .setPositiveButton(R.string.ok, new SwitchAccountDialogClick(this, 6));
                return builder.create();
            case 1105:
                builder.setTitle(R.string.over_seat_title)
                        .setMessage(R.string.switch_account_not_full)
                        .setPositiveButton(R.string.buy_now, new SwitchAccountDialogClick(this, 1))
                        .setNeutralButton(R.string.transfer_license_popup_title, new SwitchAccountDialogClick(this, 2))
                        .setNegativeButton(R.string.dialog_later, new SwitchAccountDialogClick(this, 3));
                return builder.create();
            case 1106:
                builder.setTitle(R.string.over_seat_title)
                        .setMessage(R.string.switch_account_transfer_ak)
                        .setPositiveButton(R.string.ok, new SwitchAccountDialogClick(this, 4))
                        .setNegativeButton(R.string.dialog_later, new SwitchAccountDialogClick(this, 3));
                return builder.create();
            case 1107:
                builder.setTitle(R.string.unable_contact_tm)
                        .setMessage(R.string.unable_connect_internet)
                        .setPositiveButton(R.string.ok, new SwitchAccountDialogClick(this, 7));
                return builder.create();
            default:
                return super.onCreateDialog(id);
        }
    }
}
