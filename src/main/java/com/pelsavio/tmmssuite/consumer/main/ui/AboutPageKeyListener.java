/*
 * Forwards the Enter key from a dialog to its AboutPageActivity, passing the dialog and the
 * EditText it holds to submitInput. Every other key is left to the dialog's default handling.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.EditText;

public final class AboutPageKeyListener implements DialogInterface.OnKeyListener {
    public final AboutPageActivity activity;
    public final EditText editText;

    public AboutPageKeyListener(final AboutPageActivity activity, final EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public final boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
        String tag = AboutPageActivity.TAG;
        final AboutPageActivity activity = this.activity;
        // Returning true marks Enter as consumed, so the dialog does no default handling of it.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            activity.submitInput(dialog, editText);
            return true;
        }

        return false;
    }
}
