/*
 * Kotlin two-argument callback whose type picks how a result pair is handled. Type 0 expects an
 * ExtendProtection as context and a Boolean success with an Integer error: success hands the
 * cached products to handleProductInfo, and failure falls back to the purchase UI. Any other type
 * expects a String id. For a non-empty id, it saves that id as the token and tells two request
 * classes that a token was fetched.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.content.Context;
import android.text.TextUtils;

import com.pelsavio.tmmssuite.service.GetYellowBookInfoRequest;
import com.pelsavio.tmmssuite.service.ProductInfoItem;
import com.pelsavio.tmmssuite.service.SagaGetContactsRequest;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.Utils;
import app.auth.CredentialUtils;
import billing2.BillingCache;

public final class ExtendProtectionResultHandler implements Function2 {
    public final int type;
    public final Context context;

    @Override
    public final Object invoke(Object v1, Object v2) {
        switch (type) {
            case 0: {
                ExtendProtection protection = (ExtendProtection) this.context;
                // Both values are unboxed, so a null v1, or a null v2 when result is false, throws
                // NullPointerException.
                Boolean result = (Boolean) v1;
                Integer extraError = (Integer) v2;

                String tag = ExtendProtection.TAG;

                if (result) {
                    ProductInfoItem[] items = BillingCache.getProductInfo(null);
                    protection.handleProductInfo(items);
                } else {
                    int error = extraError;
                    // Error 1001 shows the purchase UI and then dialog 10030. Every other error
                    // shows only the purchase UI, and 98000015 also gets an extra log line.
                    if (error == 1001) {
                        protection.showPurchaseUi();
                        protection.showDialog(10030);
                    } else {
                        if (error == 98000015) {
                            Utils.logSevereTagged(
                                    ExtendProtection.TAG,
                                    "err == ServiceConfig.ERROR_IAP_NOT_SUPPORTED, then changeUI2TMVersion");
                        }
                        protection.showPurchaseUi();
                    }
                }

                return Unit.INSTANCE;
            }
            default: {
                Context context = this.context;
                String id = (String) v1;
                String tag2 = (String) v2;
                String tag = CredentialUtils.TAG;

                // TextUtils.isEmpty covers both null and "", so in either case nothing is saved
                // and neither request class is notified.
                if (!TextUtils.isEmpty(id)) {
                    CredentialUtils.saveToken(context, id);
                    SagaGetContactsRequest.afterTokenFetched();
                    GetYellowBookInfoRequest.afterTokenFetched();
                }

                return Unit.INSTANCE;
            }
        }
    }

    public ExtendProtectionResultHandler(Context context, int n) {
        this.type = n;
        this.context = context;
    }
}
