package com.pelsavio.tmmssuite.consumer.main.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;

import app.Utils;
import app.url.UrlUtils;

public final class AppStoreWebViewClient extends WebViewClient {
    /**
     * The web view that runs the follow-up script for .apk and webclip links.
     */
    public final WebView view;
    /**
     * The activity that starts the intents, supplies strings, and holds the link helper and
     * progress dialog.
     */
    public final AppStoreWebView owner;

    public AppStoreWebViewClient(AppStoreWebView appStoreWebView, WebView webView) {
        super();
        this.owner = appStoreWebView;
        this.view = webView;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String str) {
        Utils.logSevereTagged(AppStoreWebView.TAG, "The url in app store is " + str);
        // This check runs before the market check, so a market link ending in Open=Browser goes
        // straight to a VIEW intent without the market check.
        if (str.endsWith("Open=Browser")) {
            this.owner.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(str)));
            return true;
        } else if (str.startsWith("market://")) {
            if (UrlUtils.canOpenMarket(this.owner.getApplicationContext())) {
                try {
                    this.owner.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(str)));
                } catch (ActivityNotFoundException e) {
                    Utils.logNoticeTagged(AppStoreWebView.TAG, "no activity for viewing market intent");
                    // If no activity accepts the market intent, a long toast shows the no-service
                    // message instead of the exception escaping.
                    Toast.makeText(this.owner.getApplicationContext(), this.owner.getString(R.string.in_app_billing_noservice_msg), 1).show();
                }
            } else {
                Utils.logSevereTagged(AppStoreWebView.TAG, "google play not exist, open website");
                String webUrl = str.replace("market://", "http://play.google.com/store/apps/");
                Utils.logSevereTagged(AppStoreWebView.TAG, "url: " + webUrl);
                this.owner.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(webUrl)));
            }
            return true;
        }
        String script;
        if (str.endsWith(".apk")) {
            this.owner.linkHelper.setLink(str);
            script = "javascript:window.HTMLOUT.nativeapp(document.getElementById('nativeapp').getAttribute('packagename'));";
        } else {
            if (!str.startsWith("webclip://")) {
                return super.shouldOverrideUrlLoading(webView, str);
            }
            this.owner.linkHelper.setLink(str.substring(10));
            script = "javascript:window.HTMLOUT.webclip(document.getElementById('webclip').getAttribute('name'), document.getElementById('webclip').getAttribute('icon'));";
        }
        // Loading a javascript: URL runs the script in the current page, and returning true keeps
        // the web view from navigating to the tapped link.
        this.view.loadUrl(script);
        return true;
    }

    @Override
    public final void onPageFinished(WebView webView, String str) {
        String tag = AppStoreWebView.TAG;
        this.owner.dismissProgress();
        try {
            this.owner.progressDialog.cancel();
        } catch (Exception unused) {
        }
    }

    @Override
    public final void onReceivedError(WebView webView, int i, String str, String str2) {
        Utils.logSevereTagged(AppStoreWebView.TAG, "onReceivedError:" + i + " ,description:" + str);
        try {
            this.owner.progressDialog.cancel();
        } catch (Exception unused) {
        }
        this.owner.dismissProgress();
        // This call is guarded separately from the cancel above, so a failed cancel does not keep
        // the error dialog from being requested.
        try {
            this.owner.showDialog(1000);
        } catch (Exception unused2) {
        }
    }
}
