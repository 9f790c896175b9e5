/*
 * Handles a click on the PkgInstallerExpireToast it holds, which also serves as the launch
 * context: unless PaymentStatusNotifier shows its popup, it starts the intent that d_2.l returns
 * for "safe_install_expired", tagged from=safe_install.
 */
package app.notify;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.license.PaymentStatusNotifier;

import com.pelsavio.tmmssuite.antimalware.ui.PkgInstallerExpireToast;

public final class CalmeRixToastClickListener implements View.OnClickListener {

    public final PkgInstallerExpireToast toast;

    public CalmeRixToastClickListener(PkgInstallerExpireToast toast) {
        this.toast = toast;
    }

    @Override
    public void onClick(View v) {
        Context context = this.toast;
        Intent intent = com.bumptech.glide.d_2.l(context, "safe_install_expired");
        // A true result means the payment popup took over, so no activity is started.
        if (!PaymentStatusNotifier.showPaymentStatusPopup(context)) {
            // setFlags replaces any flags already on the intent; the new-task flag lets a
            // non-activity context start it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("from", "safe_install");
            context.startActivity(intent);
        }
    }
}
