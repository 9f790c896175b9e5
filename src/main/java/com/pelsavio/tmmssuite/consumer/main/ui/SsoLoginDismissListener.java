/*
 * Dialog button handler for the SSO login screen that dismisses the dialog and then finishes the
 * activity, whichever button is pressed.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.app.Activity;
import android.content.DialogInterface;

public final class SsoLoginDismissListener implements DialogInterface.OnClickListener {
    public final int actionType;
    public final SsoLoginActivity activity;

    public SsoLoginDismissListener(SsoLoginActivity ssoLoginActivity, int i) {
        this.actionType = i;
        this.activity = ssoLoginActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Every actionType value takes the same path. Dismissing first closes the dialog before
        // the activity finishes.
        int type = this.actionType;
        Activity activity = this.activity;
        switch (type) {
            case 0:
                dialogInterface.dismiss();
                activity.finish();
                return;
            default:
                dialogInterface.dismiss();
                activity.finish();
                return;
        }
    }
}
