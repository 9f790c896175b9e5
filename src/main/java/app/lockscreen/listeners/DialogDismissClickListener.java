/*
 * Click handler that dismisses the AlertDialog given to its constructor, as the cancel button of
 * the security key input dialog does.
 */
package app.lockscreen.listeners;

import android.view.View;

import android.app.AlertDialog;

public final class DialogDismissClickListener implements View.OnClickListener {

    public final AlertDialog dialog;

    public DialogDismissClickListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
