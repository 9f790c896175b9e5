/*
 * Licence-extension web activity. It sets up a cancellable loading dialog and web clients, sets
 * loading to true and loads the inherited url. stopLoading clears the flag and halts the WebView.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.app.ProgressDialog;
import android.os.Bundle;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.CommonWebView;

import app.remoteconfig.ChromeClient;

/**
 * The web page that extends the licence (EXTRA_URL).
 */
public class LicenseExtend extends CommonWebView {
    public static final String TAG = "LicenseExtend";

    public ProgressDialog progressDialog;
    public boolean loading = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.wv_loading));
        progressDialog.setOnCancelListener(new LicenseExtendCancelListener(this, 0));
        webView.setWebViewClient(new WebPageClient(this, 0));
        webView.setWebChromeClient(new ChromeClient(this));
        mMenuComOperation.browserUrl = url;
        // Set before loadPage starts; only stopLoading sets it back to false.
        loading = true;
        loadPage(url, null);
    }

    public void showProgress() {
        // Skipped while finishing, since a dialog shown then can fail.
        if (!isFinishing() && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void hideProgress() {
        // The null check lets this run before onCreate has made the dialog.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void stopLoading() {
        loading = false;
        webView.stopLoading();
    }
}
