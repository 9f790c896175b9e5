/*
 * Dialog button listener for ExtendProtection whose mode picks the action: mode 0 closes the
 * activity, and any other mode dismisses the dialog and returns to the main entry.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.content.DialogInterface;

public final class ExtendProtectionDialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final ExtendProtection protection;

    public ExtendProtectionDialogClickListener(ExtendProtection protection, int mode) {
        this.mode = mode;
        this.protection = protection;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (mode) {
            case 0:
                // Before finishing, a fake sign-in starts only when neither a real login nor a
                // fake-account login is present, so an existing session is left as it is.
                boolean noSignin = !protection.networkJobManager.isLogin() && !protection.networkJobManager.isLoginWithFakeAccount();
                if (noSignin) {
                    protection.networkJobManager.startFakeSignIn(false);
                }
                dialogInterface.dismiss();
                protection.finish();
                break;
            default:
                dialogInterface.dismiss();
                protection.openMainEntry(false);
                break;
        }
    }
}
