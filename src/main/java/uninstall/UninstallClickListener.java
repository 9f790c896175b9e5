/*
 * Implements every button action of the uninstall dialogs in one listener, chosen by the actionId
 * given at construction. Action 0 records the continue tap and starts account verification,
 * passing the dialog along so the auth callback can dismiss it once a result arrives. Action 1
 * closes the screen without dismissing the dialog. Actions 2 and 3, and any other value, dismiss
 * the dialog and then close the screen with no transition.
 */
package uninstall;

import android.content.DialogInterface;

import com.pelsavio.tmmssuite.consumer.uninstall.Uninstall;
import com.pelsavio.tmmssuite.tracker.FireBaseTracker;

import app.auth.AppAuthUtils;

public final class UninstallClickListener implements DialogInterface.OnClickListener {
    /**
     * 0 continues to verification, 1 cancels, 2 follows the account-mismatch dialog, and 3 or any
     * other value follows the generic error dialog.
     */
    public final int actionId;
    public final Uninstall uninstallActivity;

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.actionId) {
            case 0:
                Uninstall activity = uninstallActivity;
                int continueCode = Uninstall.requestCode;
                activity.getClass();
                FireBaseTracker.getInstance(activity).trackUninstallContinueClick();
                // The activity's toString() is passed as the first string argument, and the dialog
                // is handed to the callback instead of being dismissed here.
                AppAuthUtils.launchVerifyAuth(activity, activity.toString(), true, false, new UninstallAuthCallback(activity, dialogInterface));
                return;
            case 1:
                Uninstall cancelActivity = uninstallActivity;
                int cancelCode = Uninstall.requestCode;
                // Unlike cases 2 and 3, the dialog is not dismissed before the screen finishes.
                cancelActivity.finish();
                cancelActivity.overridePendingTransition(0, 0);
                return;
            case 2:
                Uninstall mismatchActivity = uninstallActivity;
                int mismatchCode = Uninstall.requestCode;
                mismatchActivity.getClass();
                dialogInterface.dismiss();
                mismatchActivity.finish();
                mismatchActivity.overridePendingTransition(0, 0);
                return;
            case 3:
            default:
                Uninstall errorActivity = uninstallActivity;
                int errorCode = Uninstall.requestCode;
                errorActivity.getClass();
                dialogInterface.dismiss();
                errorActivity.finish();
                errorActivity.overridePendingTransition(0, 0);
                return;
        }
    }

    public UninstallClickListener(Uninstall uninstall, int actionId) {
        this.actionId = actionId;
        this.uninstallActivity = uninstall;
    }
}
