/*
 * Kotlin Function0 callback whose id selects one of three actions on a TrackedActivity, each
 * casting it to the concrete activity that id expects. Id 0 loads product info for
 * ExtendProtection, and id 1 marks MainActivity ready. Any other id logs the fake-login state and
 * loads trial SKU details for PremiumFeaturesPurchaseActivity. Pairing an id with the wrong
 * activity type fails with ClassCastException when invoke runs.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.view.View;
import android.widget.RelativeLayout;

import com.pelsavio.tmmssuite.service.ProductInfoItem;
import com.pelsavio.tmmssuite.tracker.TrackedActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import app.Utils;
import billing2.BillingCache;
import app.remoteconfig.RemoteConfigManager;

public final class ActivityActionFunction implements Function0 {
    public final int id;
    public final TrackedActivity activity;

    @Override
    public final Object invoke() {
        switch (id) {
            case 0: {
                ExtendProtection this$ = (ExtendProtection) this.activity;
                ((RelativeLayout) this$.binding.loadingLayout).setVisibility(View.VISIBLE);
                this$.binding.contentLayout.setVisibility(View.GONE);
                ProductInfoItem[] infoItems = BillingCache.INSTANCE.getProductInfo(this$.requestCallback);
                // Only a non-empty cached array is handled at once. A null or zero-length result
                // makes BillingCache request product info instead.
                if (infoItems != null && infoItems.length != 0) {
                    this$.handleProductInfo(infoItems);
                } else {
                    BillingCache.INSTANCE.requestProductInfo();
                }
                return Unit.INSTANCE;
            }
            case 1:
                ((MainActivity) this.activity).isReady = true;
                return Unit.INSTANCE;
            default: {
                PremiumFeaturesPurchaseActivity this$ = (PremiumFeaturesPurchaseActivity) this.activity;
                String logTag = PremiumFeaturesPurchaseActivity.logTag;
                StringBuilder sb = new StringBuilder("is login with fake account: ");
                sb.append(this$.networkJobManager.isLoginWithFakeAccount());
                String msg = sb.toString();
                Utils.logSevereTagged(PremiumFeaturesPurchaseActivity.logTag, msg);
                // If remote config is not yet initialized, a fetch is started with a
                // PurchaseEventHandler of kind 6 on the activity instead of loading the trial SKUs
                // directly.
                if (RemoteConfigManager.initialized) {
                    this$.loadTrialSkuDetails();
                } else {
                    RemoteConfigManager.fetchWithInterval(-1L, new PurchaseEventHandler(this$, 6));
                }
                return Unit.INSTANCE;
            }
        }
    }

    public ActivityActionFunction(TrackedActivity activity, int id) {
        this.id = id;
        this.activity = activity;
    }
}
