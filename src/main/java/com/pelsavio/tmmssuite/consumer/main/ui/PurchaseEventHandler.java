/*
 * Event callback for the purchase screen, with the reaction chosen by kind. Kind 0 shows the
 * billing-unsupported dialog, 1 may finish the screen with a result, and 2 and 3 dismiss the
 * progress dialog and return to the main entry. Kind 4 shows a wait dialog, 5 shows an error
 * alert, and any other kind reloads trial SKU details. Each branch casts its argument to its own
 * event type, so a mismatched event throws ClassCastException.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.content.Intent;
import android.widget.Toast;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;

import app.auth.PurchaseEvent;
import billing2.AccountEvent;
import billing2.PageDismissEvent;
import billing2.TextHolder;
import app.AppContextHolder;
import dialog.AlertDialogBuilder;
import store.BillingUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class PurchaseEventHandler implements Function1 {
    public final int kind;
    public final PremiumFeaturesPurchaseActivity activity;

    @Override
    public final Object invoke(Object p0) {
        switch (kind) {
            case 0:
                final var event = (Integer) p0;
                BillingUtils.showBillingUnsupportedDialog(activity);
                return Unit.INSTANCE;

            case 1:
                final var event1 = (PurchaseEvent) p0;
                // Only a screen whose data has loaded returns a result: -1 is RESULT_OK, sent with
                // k_auth_done set to true, and then the screen closes.
                if (activity.dataLoaded) {
                    var intent = new Intent();
                    intent.putExtra("k_auth_done", true);
                    activity.setResult(-1, intent);
                    activity.finish();
                }
                // The flag is cleared in both cases, so a later event finishes nothing unless
                // dataLoaded is set again.
                activity.dataLoaded = false;
                return Unit.INSTANCE;

            case 2:
                final var event2 = (AccountEvent) p0;
                app.util.AppUtils.dismissProgressDialog();
                activity.returnToMainEntry();
                return Unit.INSTANCE;

            case 3:
                final var event3 = (AccountEvent) p0;
                app.util.AppUtils.dismissProgressDialog();
                // Same as kind 2, plus a long toast shown from the app-wide context before
                // leaving.
                Toast.makeText(AppContextHolder.context, R.string.wait, Toast.LENGTH_LONG).show();
                activity.returnToMainEntry();
                return Unit.INSTANCE;

            case 4:
                final var event4 = (PageDismissEvent) p0;
                app.util.AppUtils.showWaitDialog(activity);
                return Unit.INSTANCE;

            case 5:
                final var event5 = (TextHolder) p0;
                var builder = new AlertDialogBuilder(activity);
                builder.setTitle(R.string.unable_contact_tm);
                // The message is the failure text, a blank line, then the marker and the event
                // text; for text E12 it ends with #ERROR_CODE# E12.
                builder.message = activity.getString(R.string.download_failure_toast) + "\n\n" + "#ERROR_CODE# " + event5.text;
                builder.cancelable = true;
                builder.setPositiveButton(R.string.ok, new DialogButtonListener(activity, 0));
                builder.dismissListener = new KeyDismissListener(activity, 0);
                var dialog = builder.create();
                dialog.show();
                return Unit.INSTANCE;

            default:
                final var event6 = (Boolean) p0;
                activity.loadTrialSkuDetails();
                return Unit.INSTANCE;
        }
    }

    public PurchaseEventHandler(PremiumFeaturesPurchaseActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }
}
