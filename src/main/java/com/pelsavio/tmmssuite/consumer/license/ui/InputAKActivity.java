/*
 * Takes an activation code and extends the licence with it. submit sends the code as a network job
 * when the device is signed in, keeping the job id and showing a blocking progress dialog;
 * resultReceiver then handles only the success or error broadcast for that job id. Without an
 * account, the code is handed to the sign-in screen. onCreate registers the receiver and onDestroy
 * unregisters it, so results are heard only while this screen exists.
 */
package com.pelsavio.tmmssuite.consumer.license.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.consumer.main.ui.TmmsSuiteComMainEntry;
import com.pelsavio.tmmssuite.service.JobResult;
import com.pelsavio.tmmssuite.service.NetworkJobManager;
import com.pelsavio.tmmssuite.tracker.TrackedActivity;

import app.Utils;
import app.auth.AppAuthUtils;

/**
 * Enter an activation code (AK). A signed-in device sends it to the licence server
 * (ExtendLicenseByACRequest) and shows the answer; a device without an account signs in first,
 * and the sign-in extends the licence with the code. Extra "from_page" tells where the user came
 * from (107 activate premium, 110 purchase page).
 */
public class InputAKActivity extends TrackedActivity {
    public static final String TAG = "InputAKActivity";
    /**
     * The two broadcasts a finished extension job can send; the receiver filter listens for both.
     */
    public static final String ACTION_EXTEND_SUCC = "com.pelsavio.tmmssuite.ExtendLicenseByACRequest.succ";
    public static final String ACTION_EXTEND_ERRO = "com.pelsavio.tmmssuite.ExtendLicenseByACRequest.erro";

    /** Set when the account setup that started from here reached the main screen: this page closes. */
    public static boolean H = false;

    public EditText akInput;
    public TextView errorView;
    public ProgressDialog progressDialog;
    /**
     * Stays -1 when the starting intent has no "from_page".
     */
    public int fromPage = -1;
    public String jobId;

    /**
     * Broadcasts without a result, arriving before any submit, or carrying another job's id are
     * ignored. On success a toast shows and the main screen opens; otherwise the error view shows
     * the result code.
     */
    public final BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            JobResult result = JobResult.getJobResult(intent.getExtras());
            if (result == null || jobId == null || !jobId.equals(result.jobID)) {
                return;
            }
            dismissProgress();
            if (ACTION_EXTEND_SUCC.equals(intent.getAction())) {
                Toast.makeText(getApplicationContext(), R.string.subscription_updated, Toast.LENGTH_LONG).show();
                startActivity(new Intent(InputAKActivity.this, TmmsSuiteComMainEntry.class));
                finish();
            } else {
                showError(getString(R.string.input_ak_refused, String.valueOf(result.result)));
            }
        }
    };

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK when the context is not an activity, since starting an activity
     * from such a context needs it.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, InputAKActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_ak);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.input_ak_title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        fromPage = getIntent().getIntExtra("from_page", -1);
        akInput = findViewById(R.id.et_input_ak);
        errorView = findViewById(R.id.tv_input_ak_error);
        Button submit = findViewById(R.id.btn_enter_ak_grid01);
        submit.setOnClickListener(v -> submit());
        findViewById(R.id.tv_how_to_get_ak).setOnClickListener(
                v -> startActivity(new Intent(this, HowToGetAKActivity.class)));
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_EXTEND_SUCC);
        filter.addAction(ACTION_EXTEND_ERRO);
        // Not exported, so only broadcasts sent from inside the app reach the receiver.
        ContextCompat.registerReceiver(this, resultReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared before finishing, so a later instance of this screen is not closed by the same
        // signal.
        if (H) {
            H = false;
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is closed before the activity goes so its window does not outlive the
        // activity.
        dismissProgress();
        // Pairs with the registration in onCreate.
        unregisterReceiver(resultReceiver);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /** Adds text to the code, as a typed key or a pasted code does. */
    public void appendKey(View view, String value) {
        if (value != null) {
            akInput.append(value);
        }
    }

    public void submit() {
        // Spaces around the code are dropped; an empty result shows the error and sends nothing.
        String ak = akInput.getText().toString().trim();
        if (TextUtils.isEmpty(ak)) {
            showError(getString(R.string.input_ak_empty));
            return;
        }
        // A previous error is hidden before a new attempt.
        errorView.setVisibility(View.GONE);
        NetworkJobManager manager = NetworkJobManager.getInstance(this);
        // A fake-account sign-in counts as signed in here, so such devices extend the licence
        // directly too.
        if (manager.isLogin() || manager.isLoginWithFakeAccount()) {
            Utils.logNoticeTagged(TAG, "extend licence by activation code");
            showProgress();
            // The id is stored on the main thread, where the receiver also runs, so it is set
            // before that job's result can be handled.
            jobId = manager.startExtendLicenseByAK(true, ak);
        } else {
            // Without an account the code goes with the sign-in, which extends the licence after.
            AppAuthUtils.startAuthActivity(this, null, -1, ak);
        }
    }

    public void showError(String message) {
        errorView.setText(message);
        errorView.setVisibility(View.VISIBLE);
    }

    public void showProgress() {
        // Any dialog already showing is closed first, so only one is ever open.
        dismissProgress();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.wait));
        progressDialog.setIndeterminate(true);
        // Not cancelable: the dialog stays until a result arrives or the activity is destroyed.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Cleared so a second dismissProgress call does nothing.
            progressDialog = null;
        }
    }
}
