/*
 * Dialog button handler that settles a WebView JsResult: type 1 cancels it, and any other type
 * confirms it. The page's JavaScript dialog completes only once confirm or cancel is called.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.content.DialogInterface;
import android.webkit.JsResult;

public final class JsDialogClickListener implements DialogInterface.OnClickListener {
    public final int type;
    public final JsResult result;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (type) {
            case 0:
                this.result.confirm();
                return;
            case 1:
                this.result.cancel();
                return;
            default:
                this.result.confirm();
                return;
        }
    }

    public JsDialogClickListener(JsResult result, int n) {
        this.type = n;
        this.result = result;
    }

}
