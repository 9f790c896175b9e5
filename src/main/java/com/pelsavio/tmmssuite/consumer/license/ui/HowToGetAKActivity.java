/*
 * Shows help on getting an activation code in a full-screen WebView loaded from the app's assets,
 * choosing a locale-specific page when one exists. The back key first steps back through the
 * WebView history and only closes the activity when there is none.
 */
package com.pelsavio.tmmssuite.consumer.license.ui;

import app.ActivityCompanion;
import app.lifecycle.LocaleMapper;
import app.security.SecurityUtils;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.tracker.TrackedActivity;


public class HowToGetAKActivity extends TrackedActivity {
    public WebView webView = null;

    static {
        SecurityUtils.getLogTag(HowToGetAKActivity.class);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.webView = new WebView(this);
        setContentView(this.webView);
        this.webView.setScrollBarStyle(0);
        this.webView.clearCache(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        this.webView.setWebViewClient(new WebViewClient());
        getSupportActionBar().setTitle(R.string.get_activation_code);
        WebView webView2 = this.webView;
        if (webView2 != null) {
            // The formatted locale becomes part of the asset name. For example, a value of ja_JP
            // makes the code try TMMS_How_to_get_activation_code_ja_JP.htm. If that asset is
            // missing, or the locale contains "en", the default page loads instead.
            String locale = LocaleMapper.formatLocale(getApplicationContext().getResources().getConfiguration().locale.toString(), "_");
            String url = "";
            if (!locale.contains("en")) {
                String localhelp = "TMMS_How_to_get_activation_code_" + locale + ".htm";
                if (ActivityCompanion.hasAsset(getPackageCodePath(), localhelp)) {
                    url = "file:///android_asset/" + localhelp;
                } else {
                    url = "file:///android_asset/TMMS_How_to_get_activation_code.htm";
                }
            } else {
                url = "file:///android_asset/TMMS_How_to_get_activation_code.htm";
            }
            webView2.loadUrl(url);
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is the Android back key; every other key gets the default handling.
        if (keyCode != 4) {
            return super.onKeyDown(keyCode, event);
        }
        if (this.webView.canGoBack()) {
            this.webView.goBack();
            return true;
        }
        finish();
        return super.onKeyDown(keyCode, event);
    }
}
