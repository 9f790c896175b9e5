/*
 * Finishes a billing cache refresh once its outcome is known. A failed refresh makes the purchase
 * activity show the billing-unreachable state for resultCode. A successful one reads the cached
 * product list and hands it, with the presenter's display mode, to handleSkuList. Each branch also
 * logs a notice.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import com.pelsavio.tmmssuite.service.ProductInfoItem;

import app.Utils;
import billing2.BillingCache;

public final class CacheRefreshContinuation implements Runnable {
    public final boolean refreshed;
    public final PurchasePresenter presenter;
    public final int resultCode;

    public CacheRefreshContinuation(boolean refreshed, PurchasePresenter presenter, int resultCode) {
        this.refreshed = refreshed;
        this.presenter = presenter;
        this.resultCode = resultCode;
    }

    /** Runs the step on the calling (main) thread. */
    @Override
    public final void run() {
        boolean refreshed = this.refreshed;
        PurchasePresenter presenter = this.presenter;
        if (!refreshed) {
            // The presenter's view must be a PurchaseActivity, or this cast throws.
            PurchaseActivity activity = (PurchaseActivity) presenter.getView();
            int resultCode = this.resultCode;
            activity.showBillingUnreachable(resultCode);
            Utils.logNoticeTagged("PurchaseActivityPresenter", "data cache refresh failed, " + resultCode);
        } else {
            Integer num = null;
            // When the cache has no product list, the log shows a null size and handleSkuList
            // receives null.
            ProductInfoItem[] productInfo = BillingCache.INSTANCE.getProductInfo(null);
            if (productInfo != null) {
                num = productInfo.length;
            }
            int displayMode = presenter.getDisplayMode();
            Utils.logNoticeTagged("PurchaseActivityPresenter", "data cache refreshed, size:" + num + ", mode:"
                    + com.google.android.gms.internal.measurement.a_2.F(displayMode));
            presenter.handleSkuList(productInfo, presenter.getDisplayMode());
        }
    }
}
