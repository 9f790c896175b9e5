/*
 * Explains the Wi-Fi checker in a styled window. Close finishes. The trial button keeps the screen
 * open when PaymentStatusNotifier shows a popup, and otherwise starts a helper's intent and
 * finishes, adding no from extra.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.tracker.BaseActivity;

import app.config.AppUtils;
import app.license.PaymentStatusNotifier;

public final class WifiCheckerHowActivity extends BaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifichecker_how);
        AppUtils.setupWindow(this, false, AppUtils.defaultStyle, true);
    }

    public final void click(View view) {
        // A null view and any other id return without finishing.
        Integer id = view != null ? view.getId() : null;
        if (id == null || id != R.id.closeButton) {
            if (id == null || id != R.id.btn_oot_trial) {
                return;
            }
            if (PaymentStatusNotifier.showPaymentStatusPopup(this))
                return;
            Intent intent = com.bumptech.glide.d_2.m(this, "wifi_checker_how", false);
            this.startActivity(intent);
        }
        this.finish();
    }
}
