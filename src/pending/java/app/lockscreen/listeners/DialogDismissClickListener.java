package app.lockscreen.listeners;

import android.view.View;

import app.ui.dialog.ProgressDialog2;

/**
 * Dismisses the given dialog on any click of the bound view.
 */
public final class DialogDismissClickListener implements View.OnClickListener {

    public final ProgressDialog2 dialog;

    public DialogDismissClickListener(ProgressDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
