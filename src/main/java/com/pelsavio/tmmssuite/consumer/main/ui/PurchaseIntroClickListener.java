/*
 * Click handler for the purchaseButton of PurchasePremSupportIntro that buys the product and plan
 * named by its productId and planId.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.view.View;

import java.util.Objects;

import sss.ResultUtils;

public final class PurchaseIntroClickListener implements View.OnClickListener {
    public final PurchasePremSupportIntro intro;

    public PurchaseIntroClickListener(PurchasePremSupportIntro purchasePremSupportIntro) {
        this.intro = purchasePremSupportIntro;
    }

    @Override 
    public void onClick(View view) {
        PurchasePremSupportIntro purchasePremSupportIntro = this.intro;
        Objects.toString(purchasePremSupportIntro.purchaseButton.getText());
        // When the user is not logged in, the source is recorded as fromPurchaseGP (the same tag
        // the GP button uses) and the flow goes through loginAndPurchase. A logged-in user goes
        // straight to purchase.
        if (!purchasePremSupportIntro.networkJobManager.isLogin()) {
            ResultUtils.recordPurchaseFrom(purchasePremSupportIntro, "fromPurchaseGP");
            PurchasePremSupportIntro.loginAndPurchase(purchasePremSupportIntro, purchasePremSupportIntro.productId, purchasePremSupportIntro.planId);
            return;
        }
        PurchasePremSupportIntro.purchase(purchasePremSupportIntro, purchasePremSupportIntro.productId, purchasePremSupportIntro.planId);
    }
}
