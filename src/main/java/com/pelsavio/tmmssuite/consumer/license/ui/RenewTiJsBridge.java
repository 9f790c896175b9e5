/*
 * Connects the renewal web page to the app. The page calls these methods, which log their
 * arguments. For a renewal action, TiRenewCallback starts the matching activity from the held
 * activity and then closes that activity.
 */
package com.pelsavio.tmmssuite.consumer.license.ui;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import app.Utils;
import app.license.PaymentStatusNotifier;

/**
 * The renewal page's JavaScript object ("TMMSCallbackObj"): the page calls these methods by name,
 * so they keep the names the page uses. "InAppPurchase" opens the purchase page (unless a payment
 * status popup is shown instead), "InputAK" the activation-key page; the renewal page closes after
 * every callback.
 */
public final class RenewTiJsBridge {
    /**
     * This activity is the Context for the started intents and is the screen closed after every
     * TiRenewCallback.
     */
    final RenewTiSubscription activity;

    public RenewTiJsBridge(final RenewTiSubscription activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void Product4CheckoutCallback(final String productID, final String additionalData) {
        // Only logs; the page stays open.
        Utils.logSevereTagged("RenewTiSubscription", "callback: productID[" + productID + "], AdditinalData[" + additionalData + "]");
    }

    @JavascriptInterface
    public void TiRenewCallback(final String purchase, final String action) {
        Utils.logSevereTagged("RenewTiSubscription", "purchase:" + purchase + "  action:" + action);
        // The constant comes first, so a null purchase from the page matches nothing and falls
        // through to finish.
        if ("InAppPurchase".equals(purchase)) {
            if (!PaymentStatusNotifier.showPaymentStatusPopup(activity)) {
                Intent intent = com.bumptech.glide.d_2.l(activity, "renew_ti");
                activity.startActivity(intent);
            }
        } else if ("InputAK".equals(purchase)) {
            Intent intent = new Intent(activity, InputAKActivity.class);
            intent.putExtra("from_page", 110);
            intent.putExtra("from", "renew_ti_page");
            activity.startActivity(intent);
        }
        // Runs for every purchase value, including unknown ones, so the renewal page never stays
        // open after a TiRenewCallback.
        activity.finish();
    }
}
