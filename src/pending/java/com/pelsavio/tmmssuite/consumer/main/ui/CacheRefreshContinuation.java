package com.pelsavio.tmmssuite.consumer.main.ui;

import com.pelsavio.tmmssuite.service.ProductInfoItem;

import app.Utils;
import billing2.BillingCache;
import sss.ResultUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Coroutine step that runs after the billing cache refresh. A failed refresh shows the unreachable
 * message with resultCode. A successful one hands the cached products to the presenter.
 */
public final class CacheRefreshContinuation extends bj.i_2 implements Function2 {
    public final boolean refreshed;
    public final PurchasePresenter presenter;
    public final int resultCode;

    public CacheRefreshContinuation(boolean refreshed, PurchasePresenter presenter, int resultCode, zi.e_2 continuation) {
        super(2, continuation);
        this.refreshed = refreshed;
        this.presenter = presenter;
        this.resultCode = resultCode;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failed result is rethrown before anything else runs.
        ResultUtils.throwOnFailure(obj);
        boolean refreshed = this.refreshed;
        PurchasePresenter presenter = this.presenter;
        if (!refreshed) {
            PurchaseActivity activity = (PurchaseActivity) presenter.view;
            int resultCode = this.resultCode;
            activity.showBillingUnreachable(resultCode);
            Utils.logNoticeTagged("PurchaseActivityPresenter", "data cache refresh failed, " + resultCode);
        } else {
            // If the cache holds no product info, the log shows "size:null" and handleSkuList
            // still receives null.
            Integer num = null;
            ProductInfoItem[] productInfo = BillingCache.getProductInfo(null);
            if (productInfo != null) {
                num = new Integer(productInfo.length);
            }
            int displayMode = presenter.displayMode;
            Utils.logNoticeTagged("PurchaseActivityPresenter", "data cache refreshed, size:" + num + ", mode:"
                    + com.google.android.gms.internal.measurement.a_2.F(displayMode));
            presenter.handleSkuList(productInfo, presenter.displayMode);
        }
        return Unit.INSTANCE;
    }

    @Override
    public final zi.e_2 create(Object obj, zi.e_2 continuation) {
        // Each start gets a fresh instance carrying the same three values.
        return new CacheRefreshContinuation(this.refreshed, this.presenter, this.resultCode, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The scope argument is not used, and the body starts with Unit as its result.
        return ((CacheRefreshContinuation) create((CoroutineScope) obj, (zi.e_2) obj2)).invokeSuspend(Unit.INSTANCE);
    }
}
