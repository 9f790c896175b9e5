/*
 * Button handlers for the license-transfer dialog shown by WelcomeActivity. Type 0 ("next") opens
 * the TransferLicense screen, passing whether auto sign-in happened and whether the install came
 * through a partner channel. Any other type ("cancel") routes the welcome flow on. Both record the
 * choice with the analytics tracker and dismiss the dialog first.
 */
package app.ui2;

import android.content.DialogInterface;
import android.content.Intent;

import com.pelsavio.tmmssuite.consumer.login.ui.WelcomeActivity;
import com.pelsavio.tmmssuite.consumer.main.ui.TransferLicense;
import com.pelsavio.tmmssuite.tracker.FireBaseTracker;

import app.AppContextHolder;
import prefs.AppPrefs;

public final class TransferLicenseDialogListener implements DialogInterface.OnClickListener {
    public final int type;
    public final WelcomeActivity activity;

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        int i5 = this.type;
        WelcomeActivity welcomeActivity = this.activity;
        switch (i5) {
            case 0:
                int i7 = WelcomeActivity.DEFAULT_VALUE;
                welcomeActivity.getClass();
                FireBaseTracker.getInstance(AppContextHolder.appContext).trackWelcomeLicenseTransferPopupAction("next");
                dialogInterface.dismiss();
                Intent intent = new Intent(welcomeActivity, (Class<?>) TransferLicense.class);
                intent.putExtra("key_did_auto_sign_in", welcomeActivity.didAutoSignIn);
                // The partner flag is true only when the install channel exactly equals
                // "partner_onboard" or "cht".
                intent.putExtra("key_is_utm_partner", AppPrefs.getInstallChannel().equals("partner_onboard") || AppPrefs.getInstallChannel().equals("cht"));
                welcomeActivity.startActivity(intent);
                return;
            default:
                int i10 = WelcomeActivity.DEFAULT_VALUE;
                welcomeActivity.getClass();
                FireBaseTracker.getInstance(AppContextHolder.appContext).trackWelcomeLicenseTransferPopupAction("cancel");
                dialogInterface.dismiss();
                // Cancel routes on with both flags false, unlike the direct route after sign-in,
                // which passes true, true.
                welcomeActivity.routeWithDelay(false, false);
                return;
        }
    }

    public TransferLicenseDialogListener(WelcomeActivity welcomeActivity, int i) {
        this.type = i;
        this.activity = welcomeActivity;
    }
}
