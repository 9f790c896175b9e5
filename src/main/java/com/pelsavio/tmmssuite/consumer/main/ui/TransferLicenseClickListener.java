/*
 * On a positive click in the welcome dialog, records a next action, dismisses the dialog and opens
 * TransferLicense from the main entry. The intent marks auto sign-in as done and forwards
 * finishWhenEmpty. It also sets key_is_utm_partner when the stored UTM source equals
 * partner_onboard or cht.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.pelsavio.tmmssuite.tracker.FireBaseTracker;

import app.AppContextHolder;
import prefs.AppPrefs;

import java.util.HashSet;

public final class TransferLicenseClickListener implements DialogInterface.OnClickListener {
    public final TmmsSuiteComMainEntry entry;
    public final boolean finishWhenEmpty;

    public TransferLicenseClickListener(TmmsSuiteComMainEntry entry, boolean finishWhenEmpty) {
        super();
        this.entry = entry;
        this.finishWhenEmpty = finishWhenEmpty;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        HashSet trustedUtmSources = TmmsSuiteComMainEntry.trustedUtmSources;
        Context context = this.entry;

        FireBaseTracker.getInstance(AppContextHolder.appContext).trackWelcomeLicenseTransferPopupAction("next");
        dialog.dismiss();
        Intent intent = new Intent(context, TransferLicense.class);
        intent.putExtra("key_did_auto_sign_in", true);
        intent.putExtra("key_finish_when_empty", finishWhenEmpty);
        // equals is called on the stored source, so getUtmSource must not return null here.
        intent.putExtra("key_is_utm_partner", AppPrefs.getUtmSource().equals("partner_onboard") || AppPrefs.getUtmSource().equals("cht"));
        context.startActivity(intent);
    }
}
