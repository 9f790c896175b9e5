/*
 * Screen listing licenses that can be transferred, which also reports transfer errors in dialogs.
 * onCreate registers resultReceiver for the success and error broadcasts of the list and transfer
 * requests, then starts a timer, shows a progress dialog and asks NetworkJobManager for the list.
 * onDestroy cancels the timer and unregisters the receiver. AppAuthHandleActivity.isRunning is set
 * in onResume and cleared in onDestroy. Results for requests 103 and 239 lead back to the main
 * entry screen.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.HelpActivity;
import com.pelsavio.tmmssuite.service.JobResult;
import com.pelsavio.tmmssuite.service.NetworkJobManager;
import com.pelsavio.tmmssuite.service.tc.TelemetryCollectionManager;
import com.pelsavio.tmmssuite.sso.AppAuthHandleActivity;
import com.pelsavio.tmmssuite.tracker.FireBaseTracker;
import com.pelsavio.tmmssuite.tracker.TrackedActivity;

import app.Utils;
import app.auth.ExitEvent;
import broadcast.BroadcastHelper;
import app.config.AppUtils;
import dialog.AlertDialogBuilder;
import app.listener.DialogCancelListener;
import timer.ProgressTimer;
import debug.DebugLog;

import java.util.ArrayList;

public class TransferLicense extends TrackedActivity {
    public CountDownTimer countDownTimer;

    public NetworkJobManager networkJobManager;
    public ProgressDialog progressDialog;
    public String guideKey;
    public RecyclerView transferList;
    public final TransferLicenseAdapter adapter;
    public final ArrayList transferables;
    public final SparseArray pendingItems;
    /**
     * Taken from the launching intent's key_finish_when_empty extra, false when that extra is
     * absent.
     */
    public boolean finishWhenEmpty;

    public final androidx.appcompat.app.AppBroadcastReceivers resultReceiver;

    public TransferLicense() {
        countDownTimer = null;
        progressDialog = null;
        guideKey = "";
        transferList = null;
        adapter = new TransferLicenseAdapter(this);
        transferables = new ArrayList<>();
        pendingItems = new SparseArray<>();
        finishWhenEmpty = false;
        resultReceiver = new androidx.appcompat.app.AppBroadcastReceivers(this, 27);
    }

    /**
     * Returns the integer held by the JobResult found in the intent's extras and logs it as a
     * warning, or returns 0 when no JobResult is found. The Integer cast throws if result holds
     * another type, and unboxing throws if it is null.
     */
    public static int parseResultCode(TransferLicense activity, Intent extras) {
        int result = 0;

        JobResult jobResult = JobResult.getJobResult(extras.getExtras());
        if (jobResult != null) {
            result = (Integer) jobResult.result;
            Utils.logWarningTagged("TransferLicense", "err:" + result);
        }

        return result;
    }

    /**
     * Chooses one of three dialogs by code, then always records a non-fatal exception carrying the
     * code. Codes below 90000000 show unable_connect_internet_2, and exactly 98000007 shows
     * server_unavailable_msg. Any other code from 90000000 up shows the custom view with a support
     * link and the code, so 90000001 takes the middle branch and 5 takes the first.
     */
    public static void showErrorDialog(int errorCode, TransferLicense transferLicense, boolean lost_license) {
        String title;
        int messageId;
        if (errorCode < 90000000) {
            title = transferLicense.getString(R.string.unable_contact_tm);
            messageId = R.string.unable_connect_internet_2;
            transferLicense.showMessageDialog(title, transferLicense.getString(messageId), lost_license);
        } else if (errorCode != 98000007) {
            String message;
            View dialogView = transferLicense.getLayoutInflater().inflate(R.layout.iap_dialog_message, null);
            TextView tvDialogMessage = (TextView) dialogView.findViewById(R.id.tv_dialog_message);
            // The format arguments are the support link first and then the code as text, so
            // transfer_error's placeholders must take them in that order.
            message = String.format(transferLicense.getResources().getString(R.string.transfer_error), HelpActivity.getSupportLink(transferLicense), DebugLog.concat("", errorCode));
            // LinkMovementMethod makes the anchors produced by Html.fromHtml respond to taps.
            tvDialogMessage.setMovementMethod(LinkMovementMethod.getInstance());
            tvDialogMessage.setText(Html.fromHtml(message));

            AlertDialogBuilder builder = new AlertDialogBuilder(transferLicense);
            builder.setTitle(R.string.unable_to_continue);
            builder.customView = dialogView;
            // The OK button and the key listener both receive the same lost_license flag.
            builder.setPositiveButton(R.string.ok, new TransferLicenseClickListener2(1, transferLicense, lost_license));
            builder.keyListener = new TransferLicenseKeyListener(1, transferLicense, lost_license);
            builder.cancelable = false;

            Dialog dialog = builder.create();
            dialog.show();
        } else {
            title = transferLicense.getString(R.string.unable_contact_tm);
            messageId = R.string.server_unavailable_msg;
            transferLicense.showMessageDialog(title, transferLicense.getString(messageId), lost_license);
        }
        FireBaseTracker.trackNonFetalException(new Exception("Transfer License Failure",
                new Throwable(DebugLog.concat("Transfer License Error Code:", errorCode))));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.logSevereTagged("TransferLicense", "onCreate");

        setContentView(R.layout.transfer_license);

        TelemetryCollectionManager.transferPageView();

        getSupportActionBar().setTitle(getString(R.string.transfer_license_popup_title));

        AppUtils.applyActionBarStyle(this);

        Intent intent = getIntent();
        // A missing GK_KEY extra makes guideKey null in place of the empty default, and the value
        // is passed unchanged to the list request.
        guideKey = intent.getStringExtra("GK_KEY");
        networkJobManager = NetworkJobManager.getInstance(this);
        finishWhenEmpty = intent.getBooleanExtra("key_finish_when_empty", false);
        transferList = (RecyclerView) findViewById(R.id.transferablelist);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        transferList.setLayoutManager(layoutManager);


        transferList.setAdapter(adapter);


        // The receiver is registered before the request starts below, so a quick reply broadcast
        // arrives after registration.
        IntentFilter intf = new IntentFilter();
        intf.addAction("com.pelsavio.tmmssuite.ExtGetTransferLicenseListRequest.succ");
        intf.addAction("com.pelsavio.tmmssuite.ExtGetTransferLicenseListRequest.erro");
        intf.addAction("com.pelsavio.tmmssuite.ExtTransferLicenseRequest.succ");
        intf.addAction("com.pelsavio.tmmssuite.ExtTransferLicenseRequest.erro");
        BroadcastHelper.registerReceiver(this, resultReceiver, intf);
        // startTimer stores each new timer in countDownTimer, and onDestroy cancels only the timer
        // held there.
        startTimer();
        showProgressDialog();
        networkJobManager.startExtGetTransferLicenseList(false, guideKey);

    }

    @Override
    public final void onDestroy() {
        Utils.logSevereTagged("TransferLicense", "onDestroy");
        super.onDestroy();


        // The flag is cleared here and set in onResume, so it is true from resume until
        // destruction.
        AppAuthHandleActivity.isRunning = false;
        // The cancel is wrapped so that a failure still lets the receiver be unregistered below.
        try {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
        } catch (Exception e) {
        }

        AppUtils.unregisterReceiver(this, resultReceiver);
    }

    @Override
    public final void onResume() {
        super.onResume();
        AppAuthHandleActivity.isRunning = true;
    }

    /**
     * Builds nothing when isRunning() reports false. Otherwise the OK button and the key listener
     * both carry lost_transfer_license, and a failure while building or showing the dialog is only
     * logged.
     */
    public final void showMessageDialog(final String title, final String message, boolean lost_transfer_license) {
        if (!isRunning()) {
            return;
        }
        try {
            AlertDialogBuilder builder = new AlertDialogBuilder(this);
            builder.title = title;
            builder.message = message;
            builder.setPositiveButton(R.string.ok, new TransferLicenseClickListener2(0, this, lost_transfer_license));
            builder.keyListener = new TransferLicenseKeyListener(0, this, lost_transfer_license);
            builder.cancelable = false;
            Dialog ad = builder.create();
            ad.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Intent entryIntent;
        // For request 103 the main entry opens only on result codes 10 or 20, and any other code
        // keeps this screen. Request 239 always opens the main entry and forwards
        // granted_permissions as key_granted_p when the list is non-empty. Both paths finish this
        // activity.
        switch (requestCode) {
            case 103:
                if (resultCode != 10 && resultCode != 20)
                    return;
                entryIntent = new Intent(this, TmmsSuiteComMainEntry.class);
                startActivity(entryIntent);
                finish();
                break;
            case 239:
                ArrayList<String> grantedPermissionsList = data.getStringArrayListExtra("granted_permissions");
                entryIntent = new Intent(this, TmmsSuiteComMainEntry.class);
                if (grantedPermissionsList != null && !grantedPermissionsList.isEmpty()) {
                    entryIntent.putExtra("key_granted_p", grantedPermissionsList);
                }
                startActivity(entryIntent);
                finish();
        }
    }

    @Override
    public final void onBackPressed() {
        // An ExitEvent is posted on the default EventBus before the back handling, and again in
        // onOptionsItemSelected when the home item is chosen.
        org.greenrobot.eventbus.EventBus.getDefault().post(new ExitEvent());
        super.onBackPressed();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new ExitEvent());
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns early while a dialog is showing, so repeated calls don't stack dialogs. The new
     * dialog can be cancelled, which runs a DialogCancelListener bound to this activity.
     */
    public final void showProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }

        Utils.logSevereTagged("TransferLicense", "showProgressDlg");
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.wait));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogCancelListener(this, 12));
        try {
            progressDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * The field is cleared only after a successful dismiss. A dialog that exists but isn't showing
     * stays referenced until showProgressDialog replaces it.
     */
    public static void dismissProgressDialog(TransferLicense activity) {
        Utils.logSevereTagged("TransferLicense", "dismissProgressDlg");
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            try {
                activity.progressDialog.dismiss();
                activity.progressDialog = null;
            } catch (Exception e) {
            }
        }
    }

    /**
     * The started timer is kept so that onDestroy can cancel it.
     */
    public final void startTimer() {
        countDownTimer = new ProgressTimer(this, 60000L, 6, 1000L).start();
    }
}
