/*
 * Gives the dialog's text field focus as soon as the dialog appears. If the input method service
 * exists, it then posts an ActionRunnable carrying the input manager and the field on that view,
 * to run 500 ms later. Exceptions in these steps are printed and swallowed.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import app.Utils;
import com.pelsavio.landedor_sdk.database.ActionRunnable;

public final class AboutPageShowListener implements DialogInterface.OnShowListener {
    public final AboutPageActivity activity;
    public final EditText editText;

    public AboutPageShowListener(AboutPageActivity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        View inputView = editText;
        Context context = activity;
        Utils.logDiagnostic("onShow");
        try {
            inputView.requestFocus();
            // The "input_method" string is the value of Context.INPUT_METHOD_SERVICE, and a null
            // manager skips the delayed step.
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService("input_method");
            if (inputMethodManager != null) {
                // open the soft keyboard once the dialog has settled
                inputView.postDelayed(new ActionRunnable(10, inputMethodManager, inputView), 500L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
