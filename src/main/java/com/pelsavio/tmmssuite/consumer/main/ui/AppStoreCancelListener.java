/*
 * Closes the app store web view screen when a dialog shown over it is cancelled, for example by
 * the back key or a tap outside the dialog.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.app.Activity;
import android.content.DialogInterface;

public final class AppStoreCancelListener implements DialogInterface.OnCancelListener {
    public final int actionType;
    public final AppStoreWebView view;

    public AppStoreCancelListener(AppStoreWebView appStoreWebView, int i) {
        this.actionType = i;
        this.view = appStoreWebView;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialogInterface) {
        int type = this.actionType;
        Activity activity = this.view;
        // Every value of actionType ends in the same finish() call on the app store activity.
        switch (type) {
            case 0:
                activity.finish();
                return;
            default:
                activity.finish();
                return;
        }
    }
}
