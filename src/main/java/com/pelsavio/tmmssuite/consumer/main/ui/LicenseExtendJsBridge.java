/*
 * Exposes two methods to JavaScript in a LicenseExtend WebView page through @JavascriptInterface.
 * Product4CheckoutCallback only logs its arguments. TiRenewCallback branches on the purchase
 * string: "InAppPurchase" opens a purchase screen unless a payment status popup is shown,
 * "InputAK" opens InputAKActivity, and any other value is logged. In each branch the LicenseExtend
 * activity is then finished.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.pelsavio.tmmssuite.consumer.license.ui.InputAKActivity;
import com.pelsavio.tmmssuite.service.NetworkJobManager;

import app.Utils;
import app.license.PaymentStatusNotifier;

public final class LicenseExtendJsBridge {
    final LicenseExtend licenseExtend;

    public LicenseExtendJsBridge(final LicenseExtend licenseExtend) {
        this.licenseExtend = licenseExtend;
    }

    @JavascriptInterface
    public void Product4CheckoutCallback(final String productID, final String AdditinalData) {
        Utils.logSevereTagged(LicenseExtend.TAG,
                String.format("callback: productID[%s], AdditinalData[%s]", productID,
                        AdditinalData));
    }

    @JavascriptInterface
    public void TiRenewCallback(final String purchase, final String action) {
        Utils.logSevereTagged(LicenseExtend.TAG, "purchase:" + purchase + "  action:" + action);
        // purchase must not be null, because equals is called on it directly.
        if (purchase.equals("InAppPurchase")) {
            // When showPaymentStatusPopup returns true, no purchase screen is opened, but the
            // activity is still finished below.
            if (!PaymentStatusNotifier.showPaymentStatusPopup(LicenseExtendJsBridge.this.licenseExtend)) {
                Intent intent = com.bumptech.glide.d_2.l(LicenseExtendJsBridge.this.licenseExtend, "license_extend");
                intent.putExtra("from", "license_extend_page");
                LicenseExtendJsBridge.this.licenseExtend.startActivity(intent);
            }
        } else if (purchase.equals("InputAK")) {
            NetworkJobManager m = NetworkJobManager.getInstance(LicenseExtendJsBridge.this.licenseExtend);
            final Intent _intent = new Intent(LicenseExtendJsBridge.this.licenseExtend, InputAKActivity.class);
            // from_page is set only on this path; the "from" value matches the in-app branch.
            _intent.putExtra("from_page", 110);
            _intent.putExtra("from", "license_extend_page");
            LicenseExtendJsBridge.this.licenseExtend.startActivity(_intent);
        } else {
            Utils.logSevereTagged(LicenseExtend.TAG, "purchase = " + purchase);
        }

        // Runs after recognized and unrecognized purchase values alike, so the page closes after
        // each callback that gets this far.
        LicenseExtendJsBridge.this.licenseExtend.finish();
    }
}
