/*
 * Dialog key listener for TransferLicense where both type values act alike. Back dismisses the
 * dialog and, if finish is set, finishes the activity. Other keys return false for default
 * handling.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class TransferLicenseKeyListener implements DialogInterface.OnKeyListener {
    public final int type;
    public final TransferLicense activity;
    /**
     * True makes Back end the TransferLicense activity as well as closing the dialog.
     */
    public final boolean finish;

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        TransferLicense activity = this.activity;
        boolean finish = this.finish;

        switch (type) {
            case 0:
                // 4 is KeyEvent.KEYCODE_BACK. Returning true consumes it, so the dialog's own
                // cancel handling for Back does not also run.
                if (keyCode == 4) {
                    dialog.dismiss();
                    if (finish) {
                        activity.finish();
                    }
                    return true;
                }
                return false;
            default:
                if (keyCode == 4) {
                    dialog.dismiss();
                    if (finish) {
                        activity.finish();
                    }
                    return true;
                }
                return false;
        }
    }

    public TransferLicenseKeyListener(int n, TransferLicense activity, boolean finish) {
        this.type = n;
        this.activity = activity;
        this.finish = finish;
    }
}
