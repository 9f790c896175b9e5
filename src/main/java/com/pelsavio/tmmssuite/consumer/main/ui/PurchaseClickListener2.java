/*
 * Purchase button listener for one PremiumProduct on an ExtendProtection screen. A click logs the
 * event name. Then, if neither a real nor a fake login is present, it shows dialog 10030.
 * Otherwise it starts a BillingManager purchase with the trimmed product and plan ids. In both
 * cases the click is reported to FireBaseTracker with the product's price info and the activity's
 * source fields.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.view.View;

import com.pelsavio.tmmssuite.tracker.FireBaseTracker;

import java.lang.ref.WeakReference;

import app.Utils;
import billing2.BillingManager;
import holder.PremiumProduct;

public final class PurchaseClickListener2 implements View.OnClickListener {
    public final ExtendProtection protection;
    public final String eventName;
    public final PremiumProduct product;

    public PurchaseClickListener2(
            ExtendProtection protection,
            String eventName,
            PremiumProduct product) {
        this.protection = protection;
        this.eventName = eventName;
        this.product = product;
    }

    @Override
    public void onClick(View v) {
        String tag = ExtendProtection.TAG;
        com.google.android.gms.internal.measurement.a_2.u(new StringBuilder("Event "), this.eventName, tag);
        PremiumProduct product3x = this.product;
        Object localizedPriceInfo = product3x.priceInfo;
        // A non-String value fails these casts with ClassCastException; a null passes the cast but
        // fails later at trim().
        String productId = (String) product3x.productId;
        String planId = (String) product3x.planId;

        ExtendProtection protection3x = this.protection;
        if (!protection3x.networkJobManager.isLogin() &&
            !protection3x.networkJobManager.isLoginWithFakeAccount()) {
            Utils.logSevereTagged(tag, "is not login or is not fake login");
            protection3x.showDialog(10030);
        } else {
            String trimProductId = productId.trim();
            String trimPlanId = planId.trim();
            BillingManager.startPurchase(
                new WeakReference<>(protection3x),
                    trimProductId,
                    trimPlanId);
        }
        // Tracking runs even when no purchase was started, so clicks that led to the login dialog
        // are counted too.
        FireBaseTracker.getInstance(protection3x).trackClassicalPurchaseClick(
                protection3x.fromPage,
                protection3x.lastEffectivePurchaseFrom,
                (String) product3x.priceInfo,
                protection3x.fromReportWtpApp);
    }
}
