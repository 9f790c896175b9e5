/*
 * Handles a button click in SsoLoginActivity dialogs, with the behavior fixed by the action code
 * given at construction. Codes 0 and 2 both leave for TransferLicense: they clear
 * reportCancelOnFinish before finish() and then start the new screen. Every other code calls
 * onDialogCancel. Every branch dismisses the dialog last, and the clicked button index is ignored.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.content.DialogInterface;
import android.content.Intent;

public final class SsoDialogClickListener implements DialogInterface.OnClickListener {

    public final int action;
    public final SsoLoginActivity activity;

    public SsoDialogClickListener(SsoLoginActivity ssoLoginActivity, int action) {
        this.action = action;
        this.activity = ssoLoginActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.action) {
            case 0:
                SsoLoginActivity ssoLoginActivity = this.activity;
                ssoLoginActivity.getClass();
                Intent intent = new Intent();
                intent.setClass(ssoLoginActivity, TransferLicense.class);
                // Cleared before finish(), so it is already false when the activity finishes.
                ssoLoginActivity.reportCancelOnFinish = false;
                ssoLoginActivity.finish();
                ssoLoginActivity.startActivity(intent);
                dialog.dismiss();
                return;
            case 1:
                this.activity.onDialogCancel();
                dialog.dismiss();
                return;
            case 2:
                SsoLoginActivity ssoLoginActivity2 = this.activity;
                ssoLoginActivity2.getClass();
                Intent intent2 = new Intent();
                intent2.setClass(ssoLoginActivity2, TransferLicense.class);
                ssoLoginActivity2.reportCancelOnFinish = false;
                ssoLoginActivity2.finish();
                ssoLoginActivity2.startActivity(intent2);
                dialog.dismiss();
                return;
            default:
                this.activity.onDialogCancel();
                dialog.dismiss();
                return;
        }
    }
}
