/*
 * Dismisses the dialog for any button and kind; only kind 0 then runs deleteSelected on the
 * fragment. Any other kind just closes.
 */
package app.ui.click;

import android.content.DialogInterface;

/**
 * Buttons of the "delete APK files" confirmation: kind 0 deletes the ticked files, kind 1 only
 * closes the dialog.
 */
public final class ConfirmDialogListener implements DialogInterface.OnClickListener {
    public final ApkDeleteFragment fragment;
    public final int kind;

    public ConfirmDialogListener(ApkDeleteFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (kind == 0) {
            fragment.deleteSelected();
        }
    }
}
