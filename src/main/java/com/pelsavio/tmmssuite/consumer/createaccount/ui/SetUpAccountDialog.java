/*
 * Presents a choice between signing in and creating an account that neither back nor an outside
 * touch can close. A coroutine job created with the activity scopes a SignInEvent subscription. A
 * broadcast receiver covers setup-finished, credential-query and access-token-error actions. Both
 * are torn down in onDestroy, together with the progress dialog and the auth callbacks keyed by
 * this instance. Resume, pause and window detach set the static BillingManager.pendingInit flag.
 */
package com.pelsavio.tmmssuite.consumer.createaccount.ui;

import app.Utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppBroadcastReceivers;
import androidx.biometric.DismissDialogListener;

import billing2.BillingManager;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.tracker.BaseActivity;

import kotlinx.coroutines.CompletableJob;

import app.auth.SignInEvent;
import app.auth.AppAuthUtils;

import app.security.SecurityUtils;

import app.config.AppUtils;

import app.listener.CallbackFunction;


import events.CoroutineScopes;
import events.EventBus;

import broadcast.BroadcastHelper;

import app.accountsetup.SetUpAccountDialogClickListener;

import app.ui.click2.DebouncedClickListener;

public class SetUpAccountDialog extends BaseActivity {
    public Button signInButton;
    public Button createAccountButton;
    public ProgressDialog progressDialog;
    public final SetUpAccountDialogClickListener clickListener = new SetUpAccountDialogClickListener(this);

    public final AppBroadcastReceivers receiver = new AppBroadcastReceivers(this, 19);

    public static final String TAG = SecurityUtils.getLogTag(SetUpAccountDialog.class);
    /**
     * Created in the constructor so it exists before onCreate subscribes with it; cancelled in
     * onDestroy.
     */
    public final CompletableJob job;

    public SetUpAccountDialog() {
        this.job = CoroutineScopes.newJob();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setup_account_dialog);

        // The subscription lasts as long as job; CallbackFunction mode 5 receives each
        // SignInEvent.
        CoroutineScopes.getEventBus().subscribe(this.job, SignInEvent.class, new CallbackFunction(this, 5));

        signInButton = findViewById(R.id.btn_sign_in);
        createAccountButton = findViewById(R.id.btn_create_account);
        TextView helpView = findViewById(R.id.tv_help);

        signInButton.setOnClickListener(new DebouncedClickListener(this.clickListener));
        createAccountButton.setOnClickListener(new DebouncedClickListener(this.clickListener));
        // Together with the empty onBackPressed below, neither an outside touch nor back finishes
        // this screen.
        this.setFinishOnTouchOutside(false);

        // Change the button text
        String firstStr = getString(R.string.setup_account_sign_in_first);
        String secondStr = getString(R.string.setup_account_sign_in_second);
        SpannableStringBuilder sb = new SpannableStringBuilder(
                kotlinx.serialization.json.internal.a_2.o(secondStr, "\n", firstStr));
        StyleSpan bss = new StyleSpan(Typeface.BOLD);
        // Bolds label indexes 0 up to secondStr.length(); if secondStr is 7 characters, characters
        // 0 through 6 are bold.
        sb.setSpan(bss, 0, secondStr.length(), 0);

        String firstStr2 = getString(R.string.setup_account_create_an_account_first);
        String secondStr2 = getString(R.string.setup_account_create_an_account_second);
        SpannableStringBuilder sb2 = new SpannableStringBuilder(
                kotlinx.serialization.json.internal.a_2.o(secondStr2, "\n", firstStr2));
        StyleSpan bss2 = new StyleSpan(Typeface.BOLD);
        sb2.setSpan(bss2, 0, secondStr2.length(), 0);

        this.createAccountButton.setText(sb2);
        this.signInButton.setText(sb);

        helpView.setOnClickListener(new DebouncedClickListener(this.clickListener));

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.pelsavio.tmmssuite.setupaccount.finish");
        filter.addAction("com.pelsavio.tmmssuite.QueryCredentialFromSetupAccountDialog.succ");
        filter.addAction("com.pelsavio.tmmssuite.GenerateAccessTokenRequest.erro");
        int receiverFlags = AppUtils.receiverFlags;
        BroadcastHelper.registerReceiver(this, this.receiver, filter);
    }

    @Override
    public final Dialog onCreateDialog(int id, Bundle args) {
        // Only 1016 is handled; other ids return null instead of deferring to super.
        switch (id) {
            case 1016:
                Dialog dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.unable_contact_tm)
                        .setMessage(R.string.unable_connect_internet)
                        .setPositiveButton(R.string.ok, new DismissDialogListener(this, 4))
                        .create();
                return dialog;
            default:
                return null;
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        Utils.logSevere("setupaccount dialog destory");
        // Cancelling the job ends the SignInEvent subscription made in onCreate.
        CoroutineScopes.cancel(this.job);
        try {
            AppUtils.unregisterReceiverSafely(this, this.receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Safe to repeat after onDetachedFromWindow, since dismissProgress does nothing once the
        // field is null.
        dismissProgress();
        // Drops auth callbacks held under this instance's toString() key.
        AppAuthUtils.removeCallbacks(this.toString());
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        dismissProgress();
        // pendingInit is true only between onResume and the next onPause or window detach.
        BillingManager.pendingInit = false;
    }

    @Override
    public final void onPause() {
        super.onPause();
        BillingManager.pendingInit = false;
    }

    @Override
    public final void onResume() {
        super.onResume();
        BillingManager.pendingInit = true;
    }

    /**
     * The empty body swallows the back key, so back does not finish this activity.
     */
    @Override
    public final void onBackPressed() {

    }

    /**
     * Does not check isShowing. Clearing the field makes a second call, such as
     * onDetachedFromWindow followed by onDestroy, do nothing.
     */
    public final void dismissProgress(){
        Dialog dialog = progressDialog;
        if(dialog != null) {
            dialog.dismiss();
            progressDialog = null;
        }
    }
}
