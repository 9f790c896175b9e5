/*
 * Kotlin callback whose mode selects which ExtendProtection event it handles, casting the argument
 * to that event's type; a wrong type for the mode throws ClassCastException. A purchase event
 * finishes the activity with a result, and account and failure events dismiss progress and open
 * the main entry. A page dismiss turns progress off, and an error text raises an alert. Any other
 * mode treats the argument as an Integer and shows the in-app-not-supported view. Each branch
 * returns Unit.INSTANCE.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.view.View;
import android.content.Intent;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.AppContextHolder;
import app.Utils;
import app.auth.PurchaseEvent;
import billing2.AccountEvent;
import billing2.PageDismissEvent;
import billing2.PurchaseFailEvent;
import billing2.TextHolder;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import dialog.AlertDialogBuilder;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ExtendProtectionResponseHandler implements Function1 {
    public final int mode;
    public final ExtendProtection owner;

    public ExtendProtectionResponseHandler(ExtendProtection extendProtection, int i) {
        this.mode = i;
        this.owner = extendProtection;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        ExtendProtection extendProtection = this.owner;
        switch (this.mode) {
            case 0:
                PurchaseEvent purchaseEvent = (PurchaseEvent) obj;
                // Only a purchase that arrives while isProcessing is set finishes the activity,
                // and the flag is cleared in both cases, so a repeated event does not finish it
                // again.
                if (extendProtection.isProcessing) {
                    Intent intent = new Intent();
                    intent.putExtra("k_auth_done", true);
                    // -1 is Activity.RESULT_OK, and the caller finds k_auth_done set to true in
                    // the result intent.
                    extendProtection.setResult(-1, intent);
                    extendProtection.finish();
                }
                extendProtection.isProcessing = false;
                return Unit.INSTANCE;
            case 1:
                AccountEvent accountEvent = (AccountEvent) obj;
                String str = ExtendProtection.TAG;
                extendProtection.dismissProgress();
                extendProtection.openMainEntry(false);
                return Unit.INSTANCE;
            case 2:
                PurchaseFailEvent purchaseFailEvent = (PurchaseFailEvent) obj;
                String str2 = ExtendProtection.TAG;
                extendProtection.dismissProgress();
                // Toast duration 1 is Toast.LENGTH_LONG. The failure path passes true to
                // openMainEntry, while the account path passes false.
                Toast.makeText(AppContextHolder.context, R.string.wait, 1).show();
                extendProtection.openMainEntry(true);
                return Unit.INSTANCE;
            case 3:
                PageDismissEvent pageDismissEvent = (PageDismissEvent) obj;
                String str3 = ExtendProtection.TAG;
                extendProtection.showProgress(false);
                return Unit.INSTANCE;
            case 4:
                TextHolder textHolder = (TextHolder) obj;
                String str4 = ExtendProtection.TAG;
                AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(extendProtection);
                alertDialogBuilder.setTitleRes(R.string.unable_contact_tm);
                StringBuilder line = new StringBuilder();
                line.append(extendProtection.getString(R.string.download_failure_toast));
                line.append("\n\n");
                // The message is the download failure text, a blank line, the literal #ERROR_CODE#
                // marker, a space and the error text carried by the TextHolder.
                line.append("#ERROR_CODE#");
                line.append(" ");
                line.append(textHolder.text);
                alertDialogBuilder.message = line.toString();
                alertDialogBuilder.cancelable = true;
                // OK uses dialog listener mode 1, which dismisses and opens the main entry with
                // false; cancelling goes to ExtendProtectionKeyListener with mode 2.
                alertDialogBuilder.setPositiveButton(R.string.ok, new ExtendProtectionDialogClickListener(extendProtection, 1));
                alertDialogBuilder.cancelListener = new ExtendProtectionKeyListener(extendProtection, 2);
                alertDialogBuilder.create().show();
                return Unit.INSTANCE;
            default:
                Integer num = (Integer) obj;
                String str5 = ExtendProtection.TAG;
                extendProtection.dismissProgress();
                Utils.logSevereTagged(ExtendProtection.TAG, "ResponseHandler.RESPONSE_BILLING_UNSUPPORT --> show InAppNotSupport page ");
                // 0 is View.VISIBLE and 8 is View.GONE. The not-supported view replaces the
                // loading, premium and buy-items layouts.
                extendProtection.binding.inAppNotSupportView.setVisibility(View.VISIBLE);
                ((RelativeLayout) extendProtection.binding.loadingLayout).setVisibility(View.GONE);
                extendProtection.premiumLayout.setVisibility(View.GONE);
                extendProtection.buyItemsLayout.setVisibility(View.GONE);
                return Unit.INSTANCE;
        }
    }
}
