/*
 * Exposes two methods that script in the app store WebView can call, one reporting a native app
 * package name and one reporting a web clip's name and icon URL. Each call logs what it received
 * and then checks the link stored through setLink; while no link has been stored, it logs a notice
 * instead.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.webkit.JavascriptInterface;

import app.Utils;
import debug.DebugLog;

public final class AppStoreWebViewJsBridge {
    final AppStoreWebView webView;
    /**
     * Starts null from the constructor and changes only through setLink.
     */
    private String link;

    private AppStoreWebViewJsBridge(AppStoreWebView appStoreWebView) {
        this.webView = appStoreWebView;
        this.link = null;
    }

    /**
     * The int argument is ignored; construction always goes through the private constructor, which
     * leaves link null.
     */
    public AppStoreWebViewJsBridge(AppStoreWebView appStoreWebView, int i) {
        this(appStoreWebView);
    }

    /**
     * Only methods carrying this annotation are reachable from page script on API 17 and above.
     */
    @JavascriptInterface
    public void nativeapp(String packageName) {
        String tag = AppStoreWebView.TAG;
        DebugLog.log("native app's package name: ", packageName, tag);
        if (this.link == null) {
            Utils.logNoticeTagged(tag, "native app link is null!");
        }
    }

    public void setLink(String str) {
        this.link = str;
    }

    @JavascriptInterface
    public void webclip(String name, String iconUrl) {
        String tag = AppStoreWebView.TAG;
        Utils.logSevereTagged(tag, "webclip's name: " + name + " icon's url: " + iconUrl);
        if (this.link == null) {
            Utils.logNoticeTagged(tag, "webclip link is null!");
            return;
        }
        if (iconUrl.startsWith("..")) {
            iconUrl.substring(2);
        }
    }
}
