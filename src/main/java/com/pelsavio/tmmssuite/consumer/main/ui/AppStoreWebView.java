/*
 * Web store page activity. onCreate sets up a cancellable loading dialog, an AppStoreWebViewClient
 * given this activity and the WebView, and a ChromeClient. It then records the inherited url as
 * the menu's browser url and loads it.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.app.ProgressDialog;
import android.os.Bundle;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.CommonWebView;

import app.remoteconfig.ChromeClient;

/**
 * The web store page of the licence (EXTRA_URL). AppStoreWebViewClient hands store links it
 * meets to linkHelper.
 */
public class AppStoreWebView extends CommonWebView {
    public static final String TAG = "AppStoreWebView";

    public ProgressDialog progressDialog;
    public final LinkHelper linkHelper = new LinkHelper();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.wv_loading));
        progressDialog.setOnCancelListener(new AppStoreCancelListener(this, 0));
        webView.setWebViewClient(new AppStoreWebViewClient(this, webView));
        webView.setWebChromeClient(new ChromeClient(this));
        // Set before loadPage, so the menu's browser url is the page being loaded.
        mMenuComOperation.browserUrl = url;
        loadPage(url, null);
    }

    public void showProgress() {
        // Skipped while finishing, since showing a dialog then can fail; an already showing dialog
        // is left alone.
        if (!isFinishing() && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void hideProgress() {
        dismissProgress();
    }

    public void dismissProgress() {
        // The null check allows calls before onCreate has created the dialog.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The last store link the page asked to open.
     */
    public static final class LinkHelper {
        public String link;

        public void setLink(String link) {
            this.link = link;
        }
    }
}
