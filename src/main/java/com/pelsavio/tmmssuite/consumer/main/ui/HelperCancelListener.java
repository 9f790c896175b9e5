/*
 * Turns a back-cancel into a negative-button click of HelperDialogListener: kind 0 becomes 6 and
 * any other kind 8, and both of those only dismiss the dialog.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.content.DialogInterface;

/**
 * Back on the transfer-licence dialogs (1020, 1021): the same as their cancel button.
 */
public final class HelperCancelListener implements DialogInterface.OnCancelListener {
    public final MainUiHelper helper;
    public final int kind;

    public HelperCancelListener(MainUiHelper helper, int kind) {
        this.helper = helper;
        this.kind = kind;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        new HelperDialogListener(helper, kind == 0 ? 6 : 8).onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
    }
}
