/*
 * Dialog button listener that ends the SendLogsActivity it was built with; the stored mode has no
 * effect on what a click does.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.content.DialogInterface;

public final class FinishOnClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final SendLogsActivity activity;

    public FinishOnClickListener(SendLogsActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    // Every mode dismisses the dialog and closes the activity.
    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        dialogInterface.dismiss();
        this.activity.finish();
    }
}
