/*
 * Dialog button handler for SwitchAccountActivity, where the action number picks what happens
 * after the choice. Action 0 starts credential creation with the stored username and password and
 * shows a cancelable wait dialog. Action 1 may open the buy screen. Action 2 opens license
 * transfer with the activation key. Action 3 confirms through the activity. Action 4 transfers the
 * license by activation key and shows the waiting dialog. Every other action only dismisses the
 * dialog.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;

import app.license.PaymentStatusNotifier;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;

public final class SwitchAccountDialogClick implements DialogInterface.OnClickListener {
    public final int action;
    public final SwitchAccountActivity activity;

    public SwitchAccountDialogClick(SwitchAccountActivity switchAccountActivity, int i) {
        this.action = i;
        this.activity = switchAccountActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int action = this.action;
        SwitchAccountActivity switchAccountActivity = this.activity;
        switch (action) {
            case 0:
                dialogInterface.dismiss();
                switchAccountActivity.jobManager.startCreateCredential(false, switchAccountActivity.username, switchAccountActivity.password);
                // A new ProgressDialog replaces whatever the activity's progressDialog field held
                // before.
                switchAccountActivity.progressDialog = new ProgressDialog(switchAccountActivity);
                switchAccountActivity.progressDialog.setMessage(switchAccountActivity.getResources().getString(R.string.wait));
                switchAccountActivity.progressDialog.setIndeterminate(true);
                switchAccountActivity.progressDialog.setCancelable(true);
                // Any exception from show is ignored. The credential job has already been started,
                // so it still runs.
                try {
                    switchAccountActivity.progressDialog.show();
                    return;
                } catch (Exception ignored) {
                    return;
                }
            case 1:
                dialogInterface.dismiss();
                // The buy screen opens only when n_2.D() returns false and no payment status popup
                // was shown. The intent is tagged from=switch_account_over_seat.
                if (!com.google.gson.internal.n_2.D() && !PaymentStatusNotifier.showPaymentStatusPopup(switchAccountActivity)) {
                    Intent buyIntent = com.bumptech.glide.d_2.m(switchAccountActivity, "switch_account", false);
                    buyIntent.putExtra("from", "switch_account_over_seat");
                    switchAccountActivity.startActivity(buyIntent);
                    return;
                }
                return;
            case 2:
                dialogInterface.dismiss();
                Intent intent = new Intent();
                // TransferLicense receives the activation key under the GK_KEY extra.
                intent.putExtra("GK_KEY", switchAccountActivity.activationKey);
                intent.setClass(switchAccountActivity, TransferLicense.class);
                switchAccountActivity.startActivity(intent);
                return;
            case 3:
                // The activity's confirm handler runs before the dismissal here, unlike the other
                // actions.
                switchAccountActivity.onDialogConfirm();
                dialogInterface.dismiss();
                return;
            case 4:
                dialogInterface.dismiss();
                switchAccountActivity.jobManager.startTransferLicenseByAK(true, switchAccountActivity.activationKey);
                switchAccountActivity.showWaitingDialog();
                return;
            case 5:
                dialogInterface.dismiss();
                return;
            case 6:
                dialogInterface.dismiss();
                return;
            case 7:
                dialogInterface.dismiss();
                return;
            default:
                dialogInterface.dismiss();
                return;
        }
    }
}
