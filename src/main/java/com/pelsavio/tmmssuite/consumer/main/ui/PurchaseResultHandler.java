/*
 * Callback for the main entry activity, with the event chosen by kind. Kind 0 handles a deep-link
 * sign-in result, and 1 runs the first-launch flow. Any other kind receives a list of billing
 * purchases that may open the account setup dialog. The sign-in branch acts only when the event
 * token matches the entry's pending code. It then registers an existing license or offers a
 * transfer, dismisses the progress dialog, and saves or queries the account name.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.content.Intent;
import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.pelsavio.tmmssuite.consumer.createaccount.ui.SetUpAccountDialog;
import com.pelsavio.tmmssuite.service.NetworkJobManager;

import java.util.List;

import app.auth.AppAuthUtils;
import app.auth.SignInEvent;
import app.auth.SignInEvent2;
import billing2.BillingManager;
import app.AppContextHolder;
import app.Utils;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import utils.CommonUtils;

public final class PurchaseResultHandler implements Function1 {
    public final int kind;
    public final TmmsSuiteComMainEntry entry;

    @Override
    public final Object invoke(Object p0) {
        switch (kind) {
            case 0:
                final var event = (SignInEvent) p0;
                final String codeForSignin = entry.pendingCode;
                // A null pending code or a different token turns the event into a no-op, so
                // results for another sign-in are ignored.
                if ((codeForSignin != null) && (codeForSignin.equals(event.token))) {
                    final var instance = NetworkJobManager.getInstance(entry);
                    // An already activated license, or none available, skips the license step; the
                    // dialog and account handling below still run.
                    if ((!event.alreadyActivated) && (event.licenseAvailable)) {
                        final String bizCode = event.licenseKey;
                        final String encrypted = event.licenseToken;
                        // check if bizCode or encrypted is empty
                        final var isBizCodeNull = TextUtils.isEmpty(bizCode);
                        // Either value being present is enough: with only a token, bizCode is
                        // empty and true goes in as the third argument; with neither, the transfer
                        // dialog opens instead.
                        if ((!TextUtils.isEmpty(bizCode)) || (!TextUtils.isEmpty(encrypted))) {
                            AppAuthUtils.initialized.set(true);
                            instance.startRegisterWithExistLicense(true, true, isBizCodeNull);
                        } else
                            entry.showTransferLicenseDialog(false);
                    }
                    entry.mainUIHelper.dismissProgressDialog();
                    final String account = app.util.AppUtils.getAccountName();
                    if (TextUtils.isEmpty(account)) {
                        AppAuthUtils.pendingLogout = true;
                        AppAuthUtils.queryAccountInfo();
                    } else
                        CommonUtils.saveAccountName(account);
                    Utils.logNoticeTagged("SSS_DEEP_LINK", "auto sign-in with deep link token succ.");
                }
                return Unit.INSTANCE;

            case 1:
                final var it = (SignInEvent2) p0;
                entry.handleFirstLaunch();
                return Unit.INSTANCE;

            default:
                final var purchases = (List<Purchase>) p0;

                // check all acknowledged
                var acknowledged = true;
                // A null or empty list leaves acknowledged true and autoRenewing false, and the
                // final check rejects such a list anyway.
                if (!((purchases == null) || purchases.isEmpty()))
                    for (int i = 0; i < purchases.size(); i++) {
                        final var it2 = purchases.get(i);

                        if (!it2.isAcknowledged()) {
                            acknowledged = false;
                            break;
                        }
                    }

                // check whether any purchase auto-renews
                var autoRenewing = false;
                if (!((purchases == null) || purchases.isEmpty()))
                    for (int i = 0; i < purchases.size(); i++) {
                        final var it2 = purchases.get(i);

                        if (it2.isAutoRenewing()) {
                            autoRenewing = true;
                            break;
                        }
                    }

                // Opens setup only for a non-empty list with an unacknowledged or auto-renewing
                // purchase, while licenseMigrated, pendingTransfer, pendingInit and configFetched
                // are all false and the user is not logged in. A single acknowledged, non-renewing
                // purchase fails the second test, so nothing opens. The result comes back under
                // request code 4002.
                if (
                        (!((purchases == null) || purchases.isEmpty()))
                                && ((!acknowledged) || (autoRenewing))
                                && (!entry.licenseMigrated)
                                && (!entry.pendingTransfer)
                                && (!BillingManager.pendingInit)
                                && (!NetworkJobManager.getInstance(AppContextHolder.context).isLogin())
                                && (!AppAuthUtils.configFetched)
                )
                    entry.startActivityForResult(new Intent(entry, SetUpAccountDialog.class), 4002);
                return Unit.INSTANCE;
        }
    }

    public PurchaseResultHandler(TmmsSuiteComMainEntry entry, int kind) {
        this.kind = kind;
        this.entry = entry;
    }
}
