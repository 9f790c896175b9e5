/*
 * Button handlers for dialogs in SignInPopupActivity. Types 0 and 1 only dismiss the dialog; any
 * other type also finishes the activity. Which button was pressed is ignored.
 */
package app.ui2;

import android.content.DialogInterface;

import com.pelsavio.tmmssuite.consumer.login.ui.SignInPopupActivity;

public final class PopupButtonListener implements DialogInterface.OnClickListener {
    public final int type;
    public final SignInPopupActivity activity;

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.type) {
            case 0:
                dialogInterface.dismiss();
                return;
            case 1:
                dialogInterface.dismiss();
                return;
            // Finishing right after dismissing closes the whole sign-in popup, not just the
            // dialog.
            default:
                dialogInterface.dismiss();
                this.activity.finish();
                return;
        }
    }

    public PopupButtonListener(SignInPopupActivity signInPopupActivity, int i) {
        this.type = i;
        this.activity = signInPopupActivity;
    }
}
