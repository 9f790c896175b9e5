/*
 * One dialog button handler shared by several Login dialogs, with the mode fixed at construction
 * deciding the action. Modes 0 and 1 close the dialog and finish Login; modes 2 to 6 only close
 * it. Modes 7 and 9 run Login.navigateAfterLogin, and modes 8 and 10 replace Login with
 * TransferLicense. Any other mode opens the main page. The pressed button index is ignored, so
 * every button of a dialog acts alike.
 */
package app.ui2;

import android.content.DialogInterface;
import android.content.Intent;

import com.pelsavio.tmmssuite.consumer.login.ui.Login;
import com.pelsavio.tmmssuite.consumer.main.ui.TransferLicense;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Fixed per instance, so one Login can hold several of these listeners with different modes.
     */
    public final int __mode;
    public final Login __login;

    public DialogClickListener(Login login, int mode) {
        super();
        this.__mode = mode;
        this.__login = login;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        int mode = this.__mode;
        Login login = this.__login;
        switch (mode) {
            case 0: {
                dialog.dismiss();
                login.finish();
                return;
            }
            case 1: {
                dialog.dismiss();
                login.finish();
                return;
            }
            case 2: {
                dialog.dismiss();
                return;
            }
            case 3: {
                dialog.dismiss();
                return;
            }
            case 4: {
                dialog.dismiss();
                return;
            }
            case 5: {
                dialog.dismiss();
                return;
            }
            case 6: {
                dialog.dismiss();
                return;
            }
            case 7: {
                // Navigation runs before dismiss, so the dialog is still showing while Login moves
                // on.
                Login.navigateAfterLogin(login);
                dialog.dismiss();
                return;
            }
            case 8: {
                String TAG = Login.TAG;
                Intent intent = new Intent();
                intent.setClass(login, TransferLicense.class);
                // Finish is called before startActivity, so the transfer screen is launched from
                // an already finishing Login.
                login.finish();
                login.startActivity(intent);
                dialog.dismiss();
                return;
            }
            case 9: {
                Login.navigateAfterLogin(login);
                dialog.dismiss();
                return;
            }
            case 10: {
                String TAG = Login.TAG;
                Intent intent = new Intent();
                intent.setClass(login, TransferLicense.class);
                login.finish();
                login.startActivity(intent);
                dialog.dismiss();
                return;
            }
            // Catches every mode above 10 and any negative mode; it closes the dialog and then
            // passes false to startMainPage.
            default: {
                dialog.dismiss();
                String TAG = Login.TAG;
                login.startMainPage(false);
                return;
            }
        }
    }
}
