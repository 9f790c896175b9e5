/*
 * Click listener that dismisses the dialog it belongs to. The stored which value picks a switch
 * case, but both cases dismiss, so every value acts the same.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener {
    public final int which;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.which) {
            case 0:
                dialogInterface.dismiss();
                return;
            default:
                dialogInterface.dismiss();
                return;
        }
    }

    public DismissDialogListener(int which) {
        this.which = which;
    }
}
