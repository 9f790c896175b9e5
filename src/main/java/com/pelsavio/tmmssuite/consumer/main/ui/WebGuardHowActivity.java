/*
 * Explains the web guard feature in a styled window and routes its two buttons. Close only
 * finishes. The trial button first gives PaymentStatusNotifier a chance to show a popup, and only
 * if none is shown starts a helper's intent tagged from webguard_how, then finishes.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.tracker.BaseActivity;

import app.config.AppUtils;
import app.license.PaymentStatusNotifier;
import app.security.SecurityUtils;

public final class WebGuardHowActivity extends BaseActivity {
    public WebGuardHowActivity() {
        super();
        SecurityUtils.getLogTag(WebGuardHowActivity.class);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_webguard_how);
        AppUtils.setupWindow(this, false, AppUtils.defaultStyle, true);
    }

    public final void click(View v) {
        // A null view gives a null id, and any id other than the two buttons returns without
        // finishing.
        Integer id = v != null ? v.getId() : null;
        if (id == null || id != R.id.closeButton) {
            if (id == null || id != R.id.btn_oot_trial) {
                return;
            }
            // While a payment status popup is shown, this screen stays open and nothing is
            // started.
            if (PaymentStatusNotifier.showPaymentStatusPopup(this))
                return;
            Intent intent = com.bumptech.glide.d_2.m(this, "web_guard_how", false);
            intent.putExtra("from", "webguard_how");
            this.startActivity(intent);
        }
        this.finish();
    }
}
