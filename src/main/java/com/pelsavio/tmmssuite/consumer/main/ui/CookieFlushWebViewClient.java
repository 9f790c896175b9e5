/*
 * WebView client that, when built with kind 1, writes the cookie store to persistent storage
 * through CookieManager.flush after each page finishes loading; other kinds keep only the default
 * page-finished handling.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class CookieFlushWebViewClient extends WebViewClient {
    /**
     * Fixed at construction; only the value 1 triggers the flush.
     */
    public final int kind;

    @Override
    public final void onPageFinished(WebView view, String url) {
        switch (kind) {
            case 1:
                super.onPageFinished(view, url);
                var cookieManager = CookieManager.getInstance();
                cookieManager.flush();
                break;

            default:
                super.onPageFinished(view, url);
                break;
        }
    }

    public CookieFlushWebViewClient(int kind) {
        this.kind = kind;
    }
}
