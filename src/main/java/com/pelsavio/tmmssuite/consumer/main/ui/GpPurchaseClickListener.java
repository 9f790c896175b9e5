/*
 * Click handler for the gpPurchaseButton of PurchasePremSupportIntro that buys the product and
 * plan named by its gpProductId and gpPlanId.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.view.View;

import java.util.Objects;

import sss.ResultUtils;

public final class GpPurchaseClickListener implements View.OnClickListener {
    public final PurchasePremSupportIntro intro;

    public GpPurchaseClickListener(PurchasePremSupportIntro purchasePremSupportIntro) {
        this.intro = purchasePremSupportIntro;
    }

    @Override 
    public void onClick(View view) {
        PurchasePremSupportIntro purchasePremSupportIntro = this.intro;
        Objects.toString(purchasePremSupportIntro.gpPurchaseButton.getText());
        // When the user is not logged in, the purchase source is recorded as fromPurchaseGP and
        // the flow goes through loginAndPurchase. A logged-in user goes straight to purchase with
        // the same ids.
        if (!purchasePremSupportIntro.networkJobManager.isLogin()) {
            ResultUtils.recordPurchaseFrom(purchasePremSupportIntro, "fromPurchaseGP");
            PurchasePremSupportIntro.loginAndPurchase(purchasePremSupportIntro, purchasePremSupportIntro.gpProductId, purchasePremSupportIntro.gpPlanId);
            return;
        }
        PurchasePremSupportIntro.purchase(purchasePremSupportIntro, purchasePremSupportIntro.gpProductId, purchasePremSupportIntro.gpPlanId);
    }
}
