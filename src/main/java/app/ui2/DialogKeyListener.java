/*
 * Key handler for Login dialogs. Back (key code 4) dismisses the dialog, and in modes other than 0
 * and 1 it also opens the main page with false. It returns true for every key, so the dialog
 * consumes all key events, not only Back.
 */
package app.ui2;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.pelsavio.tmmssuite.consumer.login.ui.Login;

public final class DialogKeyListener implements DialogInterface.OnKeyListener {
    public final int mode;
    public final Login login;

    public DialogKeyListener(Login login, int mode) {
        super();
        this.mode = mode;
        this.login = login;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        switch (this.mode) {
            case 0: {
                if (keyCode == 4) {
                    dialog.dismiss();
                }

                // Returning true even for non-Back keys means no key reaches the dialog's default
                // handling.
                return true;
            }
            case 1: {
                if (keyCode == 4) {
                    dialog.dismiss();
                }

                return true;
            }
            default: {
                if (keyCode == 4) {
                    dialog.dismiss();
                    String TAG = Login.TAG;
                    this.login.startMainPage(false);
                }

                return true;
            }
        }
    }
}
