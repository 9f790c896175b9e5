/*
 * Handles a click in the expired-license dialog. It records "fromExpireTodayDlg" as the purchase
 * trigger source, opens one of two screens and then closes the dialog. The result of n_2.D() picks
 * the screen: InputAKActivity when true, otherwise the ExtendProtection activity.
 */
package app.license;

import android.content.Intent;
import android.view.View;

import com.google.gson.internal.n_2;
import com.pelsavio.tmmssuite.consumer.license.ui.InputAKActivity;
import com.pelsavio.tmmssuite.license.LicenseAlertDialog;
import com.pelsavio.tmmssuite.tracker.PurchaseTriggerTracker;

public final class ExpiredDialogClickListener implements View.OnClickListener {
    public final LicenseAlertDialog dialog;
    
    public ExpiredDialogClickListener(final LicenseAlertDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(final View view) {
        final LicenseAlertDialog dialog = this.dialog;
        PurchaseTriggerTracker.trackSource(dialog, "fromExpireTodayDlg");
        final Intent intent = new Intent();
        if (n_2.D()) {
            intent.setClass(dialog, InputAKActivity.class);
        }
        else {
            // The target is named by string rather than by a class literal, so it is resolved only
            // when the intent is started.
            intent.setClassName(dialog, "com.pelsavio.tmmssuite.consumer.main.ui.ExtendProtection");
        }
        dialog.startActivity(intent);
        // Finishing after startActivity closes the dialog activity once the next screen has been
        // launched.
        dialog.finish();
    }
}
