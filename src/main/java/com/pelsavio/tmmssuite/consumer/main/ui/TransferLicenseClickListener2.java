/*
 * Dialog button handler for TransferLicense. Type 0 only finishes the activity when finish is
 * true. Any other type first dismisses the dialog and then finishes the activity when finish is
 * true.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.content.DialogInterface;

public final class TransferLicenseClickListener2 implements DialogInterface.OnClickListener {
    public final int type;
    public final TransferLicense activity;
    /**
     * When false, a click never ends the activity; at most the dialog closes.
     */
    public final boolean finish;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        TransferLicense activity = this.activity;
        boolean finish = this.finish;
        switch (type) {
            case 0:
                if (finish) {
                    activity.finish();
                }
                return;
            default:
                // The dialog is closed before the activity finishes.
                dialog.dismiss();
                if (finish) {
                    activity.finish();
                }
                return;
        }
    }

    public TransferLicenseClickListener2(int n, TransferLicense activity, boolean finish) {
        this.type = n;
        this.activity = activity;
        this.finish = finish;
    }

}
