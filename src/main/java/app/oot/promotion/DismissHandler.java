/*
 * Resets one piece of static state when a dialog is dismissed, picked by kind. Kinds 0 to 2 clear
 * AppUtils billing flags, kind 3 stores the license fetch interval used after a payment failure,
 * and any other kind clears AppAuthHandleActivity.isRunning.
 */
package app.oot.promotion;

import android.content.DialogInterface;

import app.AppContextHolder;
import app.misc2.AppUtils;

import com.pelsavio.tmmssuite.debug.ExtraControlDebug;
import com.pelsavio.tmmssuite.service.PreferenceHelper;
import com.pelsavio.tmmssuite.sso.AppAuthHandleActivity;

public final class DismissHandler implements DialogInterface.OnDismissListener {

  public final int kind;

  public DismissHandler(int kind) {
    this.kind = kind;
  }

  @Override
  public final void onDismiss(DialogInterface dialog) {
    switch (kind) {
      case 0:
        AppUtils.billingDialogOotShown = false;
        return;
      case 1:
        AppUtils.billingSupportChecked = false;
        return;
      case 2:
        AppUtils.billingDialogPremiumShown = false;
        return;
      case 3:
        // The interval is read from ExtraControlDebug when the dialog is dismissed, not when the
        // handler is built.
        PreferenceHelper.getInstance(AppContextHolder.appContext)
            .setFetchLicenseIntervalForPaymentFailure(ExtraControlDebug.paymentFailureFetchInterval);
        return;
      default:
        AppAuthHandleActivity.isRunning = false;
        return;
    }
  }
}
