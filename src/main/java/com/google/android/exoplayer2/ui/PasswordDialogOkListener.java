/*
 * Handles the OK click of two dialogs chosen by caseId, casting owner to the activity or view that
 * case needs, so a mismatched owner throws ClassCastException. Case 2 alone decides whether the
 * app lock is reset; other cases ignore the click.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import app.HashUtil;
import app.lock4.AppLockPrefs;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.consumer.main.ui.AboutPageActivity;
import com.pelsavio.tmmssuite.consumer.parentalControls.lockscreen.AppLockScreenView;
import com.pelsavio.tmmssuite.consumer.parentalControls.page.AppLockSettingActivity;
import com.pelsavio.tmmssuite.service.NetworkJobManager;

/**
 * OK buttons of password dialogs, by case. 1: the About page's hidden password dialog hands the
 * typed text to the activity, as Enter does (AboutPageKeyListener). 2: the app lock's "forgot
 * pattern / PIN" dialog: the account password (checked against its stored SHA-256 hash with the
 * account id, as at sign-in) proves the owner, so the lock is reset and its settings open, as
 * after the OIDC check (AuthResultHandler); a wrong password is marked on the field.
 */
public final class PasswordDialogOkListener implements DialogInterface.OnClickListener {
    public final int caseId;
    public final Object owner;
    public final EditText input;

    public PasswordDialogOkListener(int caseId, Object owner, EditText input) {
        this.caseId = caseId;
        this.owner = owner;
        this.input = input;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.caseId) {
            case 1:
                ((AboutPageActivity) this.owner).submitInput(dialog, this.input);
                return;
            case 2: {
                Context context = ((AppLockScreenView) this.owner).getContext();
                String typed = this.input.getText().toString();
                NetworkJobManager jobManager = NetworkJobManager.getInstance(context);
                // The account id is appended to the typed text before hashing. For typed "abc" and
                // account id "42", the SHA-256 digest of "abc42" is compared, so the stored value
                // must have been made the same way.
                String hashed = HashUtil.hash(typed + jobManager.getAccountID(), "SHA-256");
                // An empty entry is refused even if its hash would match, and a null hash counts
                // as a wrong password.
                if (!typed.isEmpty() && hashed != null && hashed.equals(jobManager.getHashedPassword())) {
                    dialog.dismiss();
                    AppLockPrefs.INSTANCE.setLockType(0);
                    // FLAG_ACTIVITY_NEW_TASK is added because the context comes from a view and
                    // need not be an activity.
                    context.startActivity(new Intent(context, AppLockSettingActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } else {
                    // The wrong text is cleared, so the user types again into an empty field that
                    // shows the error.
                    this.input.setText("");
                    this.input.setError(context.getString(R.string.invalid_password));
                }
                return;
            }
            default:
                return;
        }
    }
}
